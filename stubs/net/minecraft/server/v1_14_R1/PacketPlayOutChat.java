// Stand-in for the Minecraft server.
package net.minecraft.server.v1_14_R1;

public record PacketPlayOutChat(IChatBaseComponent component, ChatMessageType type) {
}
