/*
 * Starts a StandinServer with the plugin in a temporary folder and drives each feature through
 * console lines such as join, kill, tick, click and chat. Each test checks the lines those steps
 * print. run() returns only the lines printed since it was called, so assertions never see output
 * from earlier steps. Several tests change config values through plugin().getConfig() before
 * acting, and some stop the server and start a new one on the same folder to check what was saved.
 */
package nl.elreto.hardcoredeluxe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.bukkit.BanList;
import org.bukkit.Location;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;
import standin.StandinServer;

/** Each job played from the stand-in server's console, as a user would. */
class JobsTest {
    /**
     * The reason expected in both the kick line and the ban line after a death.
     */
    private static final String BAN = "You died in hardcore mode!";
    @TempDir
    Path folder;
    private StandinServer server;

    @BeforeEach
    void start() {
        // The true flag contrasts with the false start in the first test, which still enables the
        // plugin but registers no placeholder expansion.
        server = new StandinServer(folder.toFile(), true);
    }

    /** Plays console lines and returns what they printed. */
    private List<String> run(String... lines) throws InterruptedException {
        // The count is taken before the lines are played, so the returned slice holds only their
        // output.
        int from = server.getLines().size();
        for (String line : lines) {
            Console.run(server, line);
        }
        List<String> all = server.getLines();
        return all.subList(from, all.size());
    }

    private HardcoreDeluxe plugin() {
        return (HardcoreDeluxe) server.getPlugin("HardcoreDeluxe");
    }

    private File data(String name) {
        return new File(folder.toFile(), "plugins/HardcoreDeluxe/" + name);
    }

    private UUID id(String name) {
        return server.player(name).getUniqueId();
    }

    @Test
    void startsWithItsConfigHardcoreWorldsAndPlaceholdersAndSavesDeathsOnStop() throws Exception {
        assertTrue(data("config.yml").exists());
        assertTrue(server.getLines().containsAll(List.of("[world] hardcore true", "[world_nether] hardcore true")));
        assertTrue(server.getExpansions().containsKey("hardcoredeluxe"));
        server.stop();
        assertTrue(data("deaths.yml").exists());

        server = new StandinServer(new File(folder.toFile(), "bare"), false);
        assertTrue(plugin().isEnabled());
        assertTrue(server.getExpansions().isEmpty());
    }

    @Test
    void deathHidesThePlayerAndSpectatesThenKicksAndBans() throws Exception {
        // With death reasons left off, the original death message is not broadcast; the plugin's
        // own death line is broadcast instead.
        List<String> death = run("join Steve", "join Alex", "kill Steve Steve fell", "tick 2");
        assertFalse(death.contains("[broadcast] Steve fell"));
        assertTrue(death.containsAll(List.of("[Alex] hides Steve", "[broadcast] ☠ Steve has died!", "[world] sound ENTITY_WITHER_SPAWN at world 0.0 64.0 0.0",
                "[Steve] respawned at world 0.0 64.0 0.0", "[Steve] game mode SPECTATOR", "[Steve] message: You are spectating for 10s.")));
        // Timing trace: 10 seconds of spectating is 200 ticks. With the 2 ticks before and this 1,
        // there is still no kick by tick 203 after the kill, and the kick and ban land on tick
        // 204.
        assertTrue(run("tick").contains("[Steve] action bar: Spectating: 10s left"));
        assertFalse(run("tick 200").contains("[Steve] kicked: " + BAN));
        assertTrue(run("tick").containsAll(List.of("[Steve] kicked: " + BAN, "[ban] Steve: " + BAN)));
    }

    @Test
    void deathFollowsItsSettings() throws Exception {
        // A death reason that is on lets the original message through. A spectate time of "off"
        // skips spectator mode and bans within 3 ticks.
        plugin().getConfig().set("features.death-reason", true);
        plugin().getConfig().set("default-spectate-time", "off");
        List<String> death = run("join Steve", "kill Steve Steve fell", "tick 3");
        assertTrue(death.containsAll(List.of("[broadcast] Steve fell", "[ban] Steve: " + BAN)));
        assertFalse(death.contains("[Steve] game mode SPECTATOR"));

        // With ban-on-death off, no ban line of any kind is printed.
        plugin().getConfig().set("ban-on-death", false);
        assertFalse(run("join Alex", "kill Alex", "tick 3").stream().anyMatch(line -> line.startsWith("[ban]")));
    }

    @Test
    void spectateAreaUsesFlooredChunkNumbers() throws Exception {
        // Worked case for flooring: x = -5 lies in chunk floor(-5/16) = -1, so radius 1 allows
        // chunks -2 to 0. That is x from -32 up to just under 16, which lets -32 pass and stops
        // 20. Truncating -5/16 to 0 would give chunks -1 to 1, and then both outcomes would flip.
        plugin().getConfig().set("spectate-chunks", 1);
        run("join Steve", "move Steve -5 64 0", "kill Steve", "tick 2");
        assertTrue(run("move Steve -32 64 0").contains("[Steve] moved to world -32.0 64.0 0.0"));
        List<String> out = run("move Steve 20 64 0");
        assertTrue(out.contains("[Steve] move to world 20.0 64.0 0.0 cancelled"));
        assertTrue(out.contains("[Steve] message: ⚠ You cannot leave the 1 chunk radius around your death location"));
    }

    @Test
    void spectatorInAnotherWorldIsTeleportedBack() throws Exception {
        plugin().getConfig().set("spectate-chunks", 2);
        // Moving to another world is not cancelled; the next tick teleports the player back.
        run("join Steve", "kill Steve", "tick 2", "move Steve 0 64 0 world_nether");
        assertTrue(run("tick").contains("[Steve] teleported to world 0.0 64.0 0.0"));
    }

    @Test
    void loginRefusesTheBannedDeadRevivesThePardonedAndFreesStrayedSpectators() throws Exception {
        // 250 ticks is past the spectate window, so Steve is already kicked and banned here.
        run("join Steve", "kill Steve", "tick 250");
        assertTrue(run("join Steve").contains("[Steve] login refused: " + BAN));
        // A pardon followed by a join clears the death: Steve is back in survival at 0 64 0.
        List<String> back = run("pardon Steve", "join Steve");
        assertFalse(plugin().getDeathManager().isDead(id("Steve")));
        assertTrue(back.containsAll(List.of("[Steve] joined", "[Steve] game mode SURVIVAL", "[Steve] teleported to world 0.0 64.0 0.0")));
        // Quitting partway through spectating still ends in a ban. So does quitting within 3 ticks
        // of the death, as the line below shows.
        run("kill Steve", "tick 40", "quit Steve", "tick 20");
        assertTrue(run("join Steve").contains("[Steve] login refused: " + BAN));
        run("pardon Steve", "join Steve", "kill Steve", "quit Steve", "tick 3");
        assertTrue(run("join Steve").contains("[Steve] login refused: " + BAN));
    }

    @Test
    void reviveAllFromTheMenuRevivesTheDeadAndPardonsTheBanned() throws Exception {
        // Carl is banned by name for an unrelated reason, so the revive all must pardon bans that
        // did not come from a death.
        server.<BanList<?>>getBanList(BanList.Type.NAME).addBan("Carl", "griefing", null, "test");
        run("join Admin op", "join Steve", "kill Steve", "tick 2", "give Admin GREEN_CONCRETE", "cmd Admin hardcoredeluxe reviveall", "tick");
        // Clicks on slot 27 must not trigger the revive. Three clicks on slot 11 do.
        assertFalse(run("click Admin 27", "click Admin 27", "click Admin 27").contains("[pardon] Carl"));
        List<String> out = run("click Admin 11", "click Admin 11", "click Admin 11");
        // The count of 2 covers Steve's revive and Carl's pardon.
        assertTrue(out.containsAll(List.of("[Steve] game mode SURVIVAL", "[Steve] message: You have been revived!", "[Admin] shows Steve",
                "[pardon] Carl", "[Admin] message: ✓ Successfully revived 2 players")));
        assertFalse(plugin().getDeathManager().isDead(id("Steve")));
        Location at = server.player("Steve").getLocation();
        // Steve is placed within 50 blocks of x 0, z 0 horizontally, at height 64.
        assertTrue(Math.hypot(at.getX(), at.getZ()) <= 50 && at.getY() == 64);
    }

    @Test
    void cancelOrClosingResetsTheMenu() throws Exception {
        // One confirm click followed by a cancel on slot 15 ends the flow. Closing the menu
        // instead resets the click count to 0 within 2 ticks.
        run("join Admin op", "cmd Admin hardcoredeluxe reviveall", "tick", "click Admin 11");
        assertTrue(run("click Admin 15").contains("[Admin] message: Revive all cancelled"));
        run("cmd Admin hardcoredeluxe reviveall", "tick", "click Admin 11", "close Admin", "tick 2");
        assertEquals(0, plugin().getReviveAllManager().getConfirmClicks(server.player("Admin")));
    }

    @Test
    void chatConfirmsOrCancelsAWaitingReviveAll() throws Exception {
        run("join Admin op", "join Steve", "kill Steve", "tick 2");
        // The wait is set directly so the chat path can be tested without the menu.
        plugin().getReviveAllManager().setWaitingForChat(server.player("Admin"), true);
        List<String> cancelled = run("chat Admin not sure", "tick");
        assertTrue(cancelled.contains("[Admin] message: Revive all cancelled"));
        // A waiting player's message, right or wrong, never reaches public chat.
        assertFalse(cancelled.contains("[chat] <Admin> not sure"));

        plugin().getReviveAllManager().setWaitingForChat(server.player("Admin"), true);
        assertTrue(run("chat Admin I am very sure", "tick").contains("[Admin] message: ✓ Successfully revived 1 player"));
        // After a confirmation the wait is over, so ordinary chat shows again without any tick.
        assertTrue(run("chat Admin hi").contains("[chat] <Admin> hi"));
    }

    @Test
    void reloadShowsABarRereadsTheConfigAndHidesTheBar() throws Exception {
        Path config = data("config.yml").toPath();
        // The file is edited on disk, so a new hardcore value can only come from rereading it.
        Files.writeString(config, Files.readString(config).replace("hardcore-hearts: true", "hardcore-hearts: false"));
        List<String> shown = run("join Admin op", "join Steve", "cmd Admin hardcoredeluxe reload");
        assertTrue(shown.contains("[Admin] boss bar shown: Reloading hardcore deluxe."));
        // The boss bar goes only to the sender who ran the reload.
        assertFalse(shown.contains("[Steve] boss bar shown: Reloading hardcore deluxe."));
        // Timing trace: the config is applied on tick 10, not 9. The bar is hidden 10 ticks after
        // that, on tick 20.
        assertFalse(run("tick 9").contains("[world] hardcore false"));
        assertTrue(run("tick").containsAll(List.of("[world] hardcore false", "[Admin] message: ✓ Configuration reloaded.")));
        assertFalse(run("tick 9").contains("[Admin] boss bar hidden: Reloading hardcore deluxe."));
        assertTrue(run("tick").contains("[Admin] boss bar hidden: Reloading hardcore deluxe."));
    }

    @Test
    void disableDuringReloadHidesTheBar() throws Exception {
        run("join Admin op", "cmd Admin hardcoredeluxe reload", "tick");
        // Stopping mid-reload must still hide the bar, or it would stay on screen.
        server.stop();
        assertTrue(server.getLines().contains("[Admin] boss bar hidden: Reloading hardcore deluxe."));
    }

    @Test
    void commandHelpTabCompletionAndRefusals() throws Exception {
        assertTrue(run("join Steve", "cmd Steve hardcoredeluxe").contains("[Steve] message: /hardcoredeluxe reload - Reload the configuration"));
        List<String> refused = run("cmd Steve hardcoredeluxe reload", "cmd console hardcoredeluxe reviveall", "cmd Steve hardcoredeluxe nope", "tick 20");
        // An exact list also proves that the 20 ticks print nothing further.
        assertEquals(List.of("[Steve] message: You don't have permission to do that.", "[CONSOLE] message: Only players can use this command.",
                "[Steve] message: Unknown subcommand. Use /hardcoredeluxe help."), refused);
        // The trailing space makes an empty first argument. Steve, who lacks both permissions, is
        // offered help.
        assertTrue(run("tab Steve hardcoredeluxe ").contains("[Steve] tab: help"));
        assertTrue(run("tab console hardcoredeluxe re").contains("[CONSOLE] tab: reload, reviveall"));
    }

    @Test
    void placeholdersTellAliveDiedOrUnknown() throws Exception {
        run("join Steve", "join Alex", "kill Steve");
        // An unknown name gives Unknown, and a placeholder of another identifier is left as typed.
        assertTrue(run("papi Alex %hardcoredeluxe_status% %hardcoredeluxe_Steve_status% %hardcoredeluxe_Nobody_status% %other_status%")
                .contains("[Alex] papi: Alive Died Unknown %other_status%"));
    }

    @Test
    void deathRecordsLastAcrossStartsAndOldJsonIsMigrated() throws Exception {
        run("join Steve", "kill Steve");
        assertTrue(Files.readString(data("deaths.yml").toPath()).contains(id("Steve").toString()));
        server.stop();
        server = new StandinServer(folder.toFile(), true);
        assertTrue(plugin().getDeathManager().isDead(id("Steve")));
        assertEquals(1, plugin().getDeathManager().getTotalDeaths());

        // Alex never joins; only his UUID is needed for the JSON files.
        String alex = server.player("Alex").getUniqueId().toString();
        Files.delete(data("deaths.yml").toPath());
        Files.writeString(data("deaths.json").toPath(), "[\"" + alex + "\"]");
        // The location omits y, z and the angles; the check reads only x = -5 back.
        Files.writeString(data("death-locations.json").toPath(), "{\"" + alex + "\": {\"worldName\": \"world_nether\", \"x\": -5}}");
        server = new StandinServer(folder.toFile(), true);
        assertTrue(plugin().getDeathManager().isDead(UUID.fromString(alex)));
        assertEquals(-5, plugin().getDeathManager().getDeathLocation(UUID.fromString(alex)).getX());
        // After migration, each JSON file is kept with a .backup suffix.
        assertTrue(data("deaths.json.backup").exists() && data("death-locations.json.backup").exists());

        Files.delete(data("deaths.yml").toPath());
        // The JSON lacks its closing bracket. The failed read leaves deaths.json in place and
        // writes no deaths.yml.
        Files.writeString(data("deaths.json").toPath(), "[\"" + alex + "\"");
        server = new StandinServer(folder.toFile(), true);
        assertTrue(data("deaths.json").exists() && !data("deaths.yml").exists());
    }
}
