// Stand-in for the Minecraft server.
package net.minecraft.server.v1_14_R1;

import com.google.gson.JsonParser;

public record IChatBaseComponent(String text) {
    public static class ChatSerializer {
        public static IChatBaseComponent a(String json) {
            // Keeps only the top-level text string, unlike the real serializer, which builds the
            // whole component.
            return new IChatBaseComponent(JsonParser.parseString(json).getAsJsonObject().get("text").getAsString());
        }
    }
}
