// Stand-in for the Minecraft server: the player's client.
package net.minecraft.server.v1_14_R1;

public class PlayerConnection {
    private final String name;
    public volatile String shown;

    public PlayerConnection(String name) {
        this.name = name;
    }

    /**
     * Stores the text in shown instead of sending the packet to a client, as Minecraft does.
     */
    public void sendPacket(PacketPlayOutChat packet) {
        String text = packet.type() + ": " + packet.component().text();
        if (!text.equals(shown)) System.out.println(name + " sees " + text);
        shown = text;
    }
}
