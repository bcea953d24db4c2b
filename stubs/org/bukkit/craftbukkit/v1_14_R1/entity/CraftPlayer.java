// Stand-in for CraftBukkit.
package org.bukkit.craftbukkit.v1_14_R1.entity;

import net.minecraft.server.v1_14_R1.EntityPlayer;
import org.bukkit.entity.Player;

public class CraftPlayer implements Player {
    public boolean online = true, op;
    private final EntityPlayer handle;

    public CraftPlayer(String name) {
        handle = new EntityPlayer(name);
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Ignores the permission name and returns op, unlike CraftBukkit.
     */
    public boolean hasPermission(String permission) {
        return op;
    }

    public EntityPlayer getHandle() {
        return handle;
    }
}
