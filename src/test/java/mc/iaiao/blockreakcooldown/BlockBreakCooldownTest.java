/*
 * Tests the block-break cooldown plug-in through the stub Server. Each test writes a config.yml
 * with a cooldown map, numberFormat and format into a fresh temporary plugins folder, starts a
 * server on it, and breaks blocks as stub players. breakBlock reports whether the break was
 * cancelled, and shown reads the last hotbar text a player received. stopServers disables every
 * started server after each test.
 */
package mc.iaiao.blockreakcooldown;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_14_R1.entity.CraftPlayer;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BlockBreakCooldownTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final List<Server> servers = new ArrayList<>();
    private final CraftPlayer alice = new CraftPlayer("alice"), bob = new CraftPlayer("bob");
    private Path config;

    /**
     * Braces make the cooldown text a YAML flow map, for example {default: 0, stone: 60}, and the
     * server is given the plugins folder two levels above config.yml.
     */
    private Server start(String cooldown, String numberFormat) throws Exception {
        config = folder.newFolder().toPath().resolve("BlockBreakCooldown/config.yml");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "cooldown: {" + cooldown + "}\nnumberFormat: '" + numberFormat + "'\nformat: '&e{cooldown}'\n");
        servers.add(new Server(config.getParent().getParent().toFile()));
        return servers.get(servers.size() - 1);
    }

    private static String shown(CraftPlayer player) {
        return player.getHandle().playerConnection.shown;
    }

    @After
    public void stopServers() {
        servers.forEach(Server::stop);
    }

    @Test
    public void enableWritesConfigOnlyWhenMissing() throws Exception {
        start("default: 0", "n");
        assertTrue(Files.readString(config).contains("default: 0"));
        Files.delete(config);
        // After the delete, a new server on the same folder must write the bundled default config,
        // which is expected to contain stone: 5.
        servers.add(new Server(config.getParent().getParent().toFile()));
        assertTrue(Files.readString(config).contains("stone: 5"));
    }

    @Test
    public void breakWithinCooldownIsCancelledAndKeepsDeadline() throws Exception {
        Server server = start("default: 1", "n");
        assertFalse(server.breakBlock(alice, "dirt"));
        Thread.sleep(600);
        assertTrue(server.breakBlock(alice, "dirt"));
        // With a 1 s cooldown, this break at about 1.2 s succeeds only if the cancelled break at
        // 0.6 s left the deadline at 1 s rather than moving it on.
        Thread.sleep(600);
        assertFalse(server.breakBlock(alice, "dirt"));
        assertTrue(server.breakBlock(alice, "dirt"));
    }

    @Test
    public void blockKeyOverridesDefault() throws Exception {
        Server server = start("default: 0, stone: 60", "n");
        server.breakBlock(alice, "dirt");
        assertFalse(server.breakBlock(alice, "dirt"));
        server.breakBlock(alice, "stone");
        // The 60 s wait started by stone also cancels dirt, so the wait follows the last block
        // broken, not the block being broken now.
        assertTrue(server.breakBlock(alice, "dirt"));
        server.breakBlock(bob, "stone");
        assertTrue(server.breakBlock(bob, "dirt"));
    }

    @Test
    public void bypassIsNeverLimited() throws Exception {
        Server server = start("default: 60", "n");
        alice.op = true;
        server.breakBlock(alice, "dirt");
        assertFalse(server.breakBlock(alice, "dirt"));
    }

    @Test
    public void hotbarShowsTimeLeftAsNumberFormatSays() throws Exception {
        // Each pattern fixes only the digit layout, because the time left after the 2 s sleep
        // varies; the m format is expected to show an empty text.
        String[] formats = {"n", "n.n", "n.nn", "10n", "m"}, patterns = {"§e\\d", "§e\\d\\.\\d", "§e\\d\\.\\d\\d", "§e\\d\\d", ""};
        CraftPlayer[] players = new CraftPlayer[5];
        for (int i = 0; i < 5; i++) {
            start("default: 9", formats[i]).breakBlock(players[i] = new CraftPlayer(formats[i]), "dirt");
        }
        Thread.sleep(2000);
        for (int i = 0; i < 5; i++) {
            assertTrue(shown(players[i]).matches("GAME_INFO: " + patterns[i]));
        }
    }

    @Test
    public void barEndsOnSpaceAndSkipsOfflineAndStopped() throws Exception {
        CraftPlayer carol = new CraftPlayer("carol");
        start("default: 1.5", "n").breakBlock(carol, "dirt");
        stopServers();
        Server server = start("default: 0, stone: 1.5", "n");
        Thread.sleep(1000);
        server.breakBlock(alice, "stone");
        server.breakBlock(bob, "stone");
        bob.online = false;
        for (int i = 0; i < 1e4; i++) server.breakBlock(new CraftPlayer(""), "dirt");
        Thread.sleep(3000);
        // The bar is expected to end with a single space as its text, while offline bob and carol,
        // whose server was stopped, get no packet at all.
        assertEquals("GAME_INFO:  ", shown(alice));
        assertNull(shown(bob));
        assertNull(shown(carol));
    }
}
