// Stand-in for the Minecraft server.
package net.minecraft.server.v1_14_R1;

public enum ChatMessageType {
    CHAT, SYSTEM, GAME_INFO;

    public static ChatMessageType a(byte position) {
        return values()[position];
    }
}
