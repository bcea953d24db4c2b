// Stand-in for the Bukkit API.
package org.bukkit.block;

public class Block {
    private final String type;

    public Block(String type) {
        this.type = type.toUpperCase();
    }

    public String getType() {
        return type;
    }
}
