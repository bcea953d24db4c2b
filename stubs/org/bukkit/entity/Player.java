// Stand-in for the Bukkit API.
package org.bukkit.entity;

public interface Player {
    boolean isOnline();

    boolean hasPermission(String permission);
}
