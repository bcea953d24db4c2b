/*
 * Enforces a per-player delay between block breaks and shows the time left above the hotbar.
 * onBlockBreak records each player's deadline in nextBreak and cancels breaks made before it
 * passes. A background timer thread started in onEnable reads the same map every 10 ms and sends
 * each online player a formatted countdown. onEnable must run first, since it creates the task and
 * timer that onDisable cancels.
 */
package mc.iaiao.blockreakcooldown;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.v1_14_R1.ChatMessageType;
import net.minecraft.server.v1_14_R1.IChatBaseComponent;
import net.minecraft.server.v1_14_R1.PacketPlayOutChat;

import org.bukkit.craftbukkit.v1_14_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class BlockBreakCooldown extends JavaPlugin implements Listener {
    /**
     * Maps a player to the epoch-millisecond time when their next break is allowed. It is a
     * concurrent map because the timer thread iterates and removes entries while server events
     * write to it.
     */
    private Map<Player, Long> nextBreak = new ConcurrentHashMap<>();
    private TimerTask task;
    private Timer timer;

    @Override
    public void onEnable(){
        saveDefaultConfig();

        getServer().getPluginManager().registerEvents(this, this);

        String numberFormat = getConfig().getString("numberFormat");

        // Turns & colour codes into the section sign used by Minecraft formatting; {cooldown} in
        // this text is later replaced with the remaining time.
        String format = getConfig().getString("format").replace('&', '§');

        this.timer = new Timer("SendHotBarMessages");

        this.task = new TimerTask() {
            @Override
            public void run() {
                long millis = System.currentTimeMillis();

                for (Iterator<Map.Entry<Player, Long>> it = nextBreak.entrySet().iterator(); it.hasNext();){
                    Map.Entry<Player, Long> entry = it.next();
                    Player p = entry.getKey();
                    long l = entry.getValue();

                    // Offline players are dropped through the iterator, which is the only place
                    // entries are ever removed.
                    if (!p.isOnline()){
                        it.remove();
                        continue;
                    }

                    // Expired deadlines stay in the map but send nothing.
                    if (l < millis) continue;

                    String formattedTime = "";

                    // Scales the remaining milliseconds into the chosen unit. For example, 2345 ms
                    // gives 2 with n, 2.3 with n.n, 2.34 with n.nn, 23 with 10n and 1 with 0.5n;
                    // an unlisted format leaves the text empty.
                    switch (numberFormat){
                        case "n" -> formattedTime = format.replace("{cooldown}", String.valueOf((int) Math.floor((double)(l - millis) / (double)1000)));
                        case "n.n" -> formattedTime = format.replace("{cooldown}", String.format("%.1f", (Math.floor((double)(l - millis) / (double)100)) / (double)10));
                        case "n.nn" -> formattedTime = format.replace("{cooldown}", String.format("%.2f", (Math.floor((double)(l - millis) / (double)10)) / (double)100));
                        case "0.005n" -> formattedTime = format.replace("{cooldown}", String.valueOf((int) Math.floor(((double)(l - millis) / (double)1000) * (double) 0.005)));
                        case "0.05n" -> formattedTime = format.replace("{cooldown}", String.valueOf((int) Math.floor(((double)(l - millis) / (double)1000) * (double) 0.05)));
                        case "0.5n" -> formattedTime = format.replace("{cooldown}", String.valueOf((int) Math.floor(((double)(l - millis) / (double)1000) * (double) 0.5)));
                        case "0.001n" -> formattedTime = format.replace("{cooldown}", String.valueOf((int) Math.floor(((double)(l - millis) / (double)1000) * (double) 0.001)));
                        case "0.01n" -> formattedTime = format.replace("{cooldown}", String.valueOf((int) Math.floor(((double)(l - millis) / (double)1000) * (double) 0.01)));
                        case "0.1n" -> formattedTime = format.replace("{cooldown}", String.valueOf((int) Math.floor(((double)(l - millis) / (double)1000) * (double) 0.1)));
                        case "2n" -> formattedTime = format.replace("{cooldown}", String.valueOf((int) Math.floor(((double)(l - millis) / (double)1000) * (double) 2)));
                        case "5n" -> formattedTime = format.replace("{cooldown}", String.valueOf((int) Math.floor(((double)(l - millis) / (double)1000) * (double) 5)));
                        case "10n" -> formattedTime = format.replace("{cooldown}", String.valueOf((int) Math.floor(((double)(l - millis) / (double)1000) * (double) 10)));
                        case "50n" -> formattedTime = format.replace("{cooldown}", String.valueOf((int) Math.floor(((double)(l - millis) / (double)1000) * (double) 50)));
                        case "100n" -> formattedTime = format.replace("{cooldown}", String.valueOf((int) Math.floor(((double)(l - millis) / (double)1000) * (double) 100)));
                    }

                    // With under 60 ms left, a blank message is sent so the bar is cleared, since
                    // once the deadline passes this player is skipped and no further update
                    // arrives.
                    if (l - millis < 60){
                        formattedTime = " ";
                    }

                    // position 2 shows the message above the hotbar
                    PacketPlayOutChat packet = new PacketPlayOutChat(IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + formattedTime + "\"}"), ChatMessageType.a((byte)2));

                    (( CraftPlayer ) p).getHandle().playerConnection.sendPacket(packet);
                }
            }
        };

        // The task first runs after one second, then every 10 ms on the timer's own thread rather
        // than the server thread.
        this.timer.scheduleAtFixedRate(this.task, 1000, 10);
    }

    @Override
    public void onDisable(){
        this.task.cancel();
        this.timer.cancel();
        // Cancelling the timer ends its thread; purge then clears cancelled tasks from its queue.
        this.timer.purge();
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent e){
        if (e.getPlayer().hasPermission("blockbreakcooldown.bypass")){
            return;
        }

        // A player's first break is always allowed and only starts the cooldown.
        if (!nextBreak.containsKey(e.getPlayer())){
            long cooldown = (long) Math.floor(getConfig().getDouble("cooldown.default") * 1000);
            // A per-material key such as cooldown.stone, built from the lowercased material name,
            // overrides cooldown.default. Seconds in the config become milliseconds, so 1.5 gives
            // 1500.
            if (getConfig().contains("cooldown." + e.getBlock().getType().toString().toLowerCase())){
                cooldown = (long) Math.floor(getConfig().getDouble("cooldown." + e.getBlock().getType().toString().toLowerCase()) * 1000);
            }
            nextBreak.put(e.getPlayer(), System.currentTimeMillis() + cooldown);
            return;
        }

        // A break before the deadline is cancelled without extending it; otherwise the break goes
        // through and a new deadline is set from this block's cooldown.
        if (nextBreak.get(e.getPlayer()) > System.currentTimeMillis()){
            e.setCancelled(true);
        }else{
            long cooldown = (long) Math.floor(getConfig().getDouble("cooldown.default") * 1000);
            if (getConfig().contains("cooldown." + e.getBlock().getType().toString().toLowerCase())){
                cooldown = (long) Math.floor(getConfig().getDouble("cooldown." + e.getBlock().getType().toString().toLowerCase()) * 1000);
            }
            nextBreak.put(e.getPlayer(), System.currentTimeMillis() + cooldown);
        }
    }
}
