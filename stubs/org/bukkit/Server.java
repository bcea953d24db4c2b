// Stand-in for the Minecraft server: loads the plug-in that plugin.yml names.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_14_R1.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final JavaPlugin plugin;
    private Listener listener;

    public Server(File plugins) throws Exception {
        Map<String, String> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.get("main")).getConstructor().newInstance();
        plugin.server = this;
        plugin.dataFolder = new File(plugins, description.get("name"));
        plugin.onEnable();
    }

    public Server getPluginManager() {
        return this;
    }

    /**
     * Keeps only the last listener and ignores the plugin argument, whereas Bukkit's plugin
     * manager keeps every registered listener.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        this.listener = listener;
    }

    public boolean breakBlock(CraftPlayer player, String block) throws Exception {
        BlockBreakEvent event = new BlockBreakEvent(new Block(block), player);
        for (Method method : listener.getClass().getMethods()) {
            // Calls every public @EventHandler method with this event whatever its parameter type,
            // while Bukkit calls only handlers for that event's type.
            if (method.isAnnotationPresent(EventHandler.class)) method.invoke(listener, event);
        }
        return event.cancelled;
    }

    public void stop() {
        plugin.onDisable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        Map<String, CraftPlayer> players = new HashMap<>();
        for (Scanner in = new Scanner(System.in); in.hasNextLine(); ) {
            String[] words = in.nextLine().trim().split(" +");
            if (words[0].equals("stop")) break;
            CraftPlayer player = players.computeIfAbsent(words.length > 1 ? words[1] : "", CraftPlayer::new);
            // A command and its number of words.
            switch (words[0] + words.length) {
                case "break3" -> System.out.println(words[1] + (server.breakBlock(player, words[2]) ? ": cancelled" : ": broke " + words[2]));
                case "op2" -> player.op = true;
                case "quit2" -> players.remove(words[1]).online = false;
                default -> System.out.println("usage: break PLAYER BLOCK | op PLAYER | quit PLAYER | stop");
            }
        }
        server.stop();
    }
}
