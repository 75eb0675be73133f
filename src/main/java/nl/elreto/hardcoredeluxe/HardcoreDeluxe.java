/*
 * Plugin entry point that creates the managers, menus and command handler, registers DeathListener
 * and ChatListener, and provides the message helpers the rest of the code calls through the
 * plugin. Text from config flows through getMessage to parse (MiniMessage), and for kick and login
 * refusal texts on through parseToLegacy into section-sign codes. Each helper logs a failure and
 * returns a fallback component or string instead of throwing. reloadConfiguration shows staff a
 * draining boss bar, reloads config 10 ticks later and reapplies hardcore hearts. reloadBossBar
 * and reloadBossBarViewers track that bar so onDisable can hide it, and onDisable also saves
 * deaths through the DeathManager.
 */
package nl.elreto.hardcoredeluxe;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import nl.elreto.hardcoredeluxe.managers.DeathManager;
import nl.elreto.hardcoredeluxe.managers.ReviveAllManager;
import nl.elreto.hardcoredeluxe.placeholders.HardcoreDeluxeExpansion;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class HardcoreDeluxe extends JavaPlugin {
    private DeathManager deathManager;
    private ReviveAllManager reviveAllManager;
    private ReviveAllMenu reviveAllMenu;
    private HelpMenu helpMenu;
    private MiniMessage miniMessage;
    /**
     * Holds the ids of players currently shown a reload bar. The set is cleared when the newest
     * bar finishes or on disable, and entries are removed one by one when a reload fails.
     */
    private final Set<UUID> reloadBossBarViewers = new HashSet<>();
    /** The bar of the latest reload, hidden on disable from those still shown it. */
    private BossBar reloadBossBar;

    /**
     * The managers are built before the command handler and listeners, which reach them through
     * the getters. Any exception in this block disables the plugin.
     */
    public void onEnable() {
        try {
            // Writes the bundled config.yml only when none exists yet, so existing settings are
            // kept.
            saveDefaultConfig();

            miniMessage = MiniMessage.miniMessage();

            deathManager = new DeathManager(this);
            reviveAllManager = new ReviveAllManager(this);
            reviveAllMenu = new ReviveAllMenu(this);
            helpMenu = new HelpMenu(this);

            CommandHandler commandHandler = new CommandHandler(this);
            // Without the command entry the plugin disables itself and returns before any listener
            // is registered.
            if (getCommand("hardcoredeluxe") == null) {
                getLogger().severe("Command 'hardcoredeluxe' not found in plugin.yml!");
                getServer().getPluginManager().disablePlugin(this);
                return;
            }
            getCommand("hardcoredeluxe").setExecutor(commandHandler);
            getCommand("hardcoredeluxe").setTabCompleter(commandHandler);

            getServer().getPluginManager().registerEvents(new DeathListener(this), this);
            getServer().getPluginManager().registerEvents(new ChatListener(this), this);

            if (getConfig().getBoolean("features.hardcore-hearts", true)) {
                for (World world : Bukkit.getWorlds()) {
                    // Each world is set in its own try block, so one failure logs a warning
                    // without stopping the others.
                    try {
                        world.setHardcore(true);
                    } catch (Exception e) {
                        getLogger().warning("Failed to set hardcore mode for world " + world.getName() + ": " + e.getMessage());
                    }
                }
            }

            // The expansion is registered only when PlaceholderAPI is loaded. If registration
            // fails, only a warning is logged.
            if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
                try {
                    new HardcoreDeluxeExpansion(this).register();
                    getLogger().info("PlaceholderAPI expansion registered!");
                } catch (Exception e) {
                    getLogger().warning("Failed to register PlaceholderAPI expansion: " + e.getMessage());
                }
            }

            getLogger().info("Hardcore Deluxe has been enabled successfully!");
        } catch (Exception e) {
            getLogger().severe("Failed to enable Hardcore Deluxe: " + e.getMessage());
            e.printStackTrace();
            getServer().getPluginManager().disablePlugin(this);
        }
    }

    public void onDisable() {
        try {
            // The loop runs over a copy of the set. Only the most recent bar is hidden here;
            // deathManager can be null if onEnable failed before creating it.
            for (UUID uuid : new HashSet<>(reloadBossBarViewers)) {
                Player player = Bukkit.getPlayer(uuid);
                if (player != null && player.isOnline()) {
                    player.hideBossBar(reloadBossBar);
                }
            }
            reloadBossBarViewers.clear();
            if (deathManager != null) {
                deathManager.saveDeaths();
            }
            getLogger().info("Hardcore Deluxe has been disabled!");
        } catch (Exception e) {
            getLogger().warning("Error during plugin disable: " + e.getMessage());
        }
    }

    public DeathManager getDeathManager() {
        return deathManager;
    }

    public ReviveAllManager getReviveAllManager() {
        return reviveAllManager;
    }

    public ReviveAllMenu getReviveAllMenu() {
        return reviveAllMenu;
    }

    public HelpMenu getHelpMenu() {
        return helpMenu;
    }

    /**
     * A null or empty string gives an empty component. If MiniMessage throws, the raw string is
     * returned as plain text with its tags visible.
     */
    public Component parse(String message) {
        try {
            if (message == null || message.isEmpty()) {
                return Component.empty();
            }
            return miniMessage.deserialize(message);
        } catch (Exception e) {
            getLogger().warning("Error parsing message: " + e.getMessage());
            return Component.text(message);
        }
    }

    /**
     * The argument is a message path, not text. The parsed component is turned into a section-sign
     * string, because the ban list and login refusal take plain strings. On error it returns
     * "Error: " plus the path.
     */
    public String parseToLegacy(String path) {
        try {
            Component c = getMessage(path);
            return LegacyComponentSerializer.legacySection().serialize(c);
        } catch (Exception e) {
            getLogger().warning("Error converting message to legacy: " + e.getMessage());
            return "Error: " + path;
        }
    }

    /**
     * The key looked up is "messages." plus the path. A missing or empty entry yields the visible
     * text "Missing message: <path>" instead of an empty message.
     */
    public Component getMessage(String path) {
        try {
            String msg = getConfig().getString("messages." + path);
            if (msg == null || msg.isEmpty()) {
                getLogger().warning("Missing message: " + path);
                return Component.text("Missing message: " + path);
            }
            return parse(msg);
        } catch (Exception e) {
            getLogger().warning("Error parsing message " + path + ": " + e.getMessage());
            return Component.text("Error: " + path);
        }
    }

    public void reloadConfiguration(CommandSender sender) {
        try {
            Set<Player> opPlayers = new HashSet<>();

            for (Player player : Bukkit.getOnlinePlayers()) {
                // Staff here means ops and holders of hardcoredeluxe.admin or
                // hardcoredeluxe.reload. Only they see the bar.
                if (player != null && player.isOnline() && (player.isOp() || player.hasPermission("hardcoredeluxe.admin") || player.hasPermission("hardcoredeluxe.reload"))) {
                    opPlayers.add(player);
                }
            }

            final BossBar bossBar = BossBar.bossBar(
                    parse("<gradient:#8B0000:#FF0000><bold>Reloading hardcore deluxe.</bold></gradient>"),
                    1.0f,
                    BossBar.Color.RED,
                    BossBar.Overlay.PROGRESS);
            // The newest bar is recorded so that an older bar's animation can tell whether a later
            // reload has started.
            reloadBossBar = bossBar;

            for (Player player : opPlayers) {
                try {
                    player.showBossBar(bossBar);
                    reloadBossBarViewers.add(player.getUniqueId());
                    player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.5f);
                } catch (Exception e) {
                    getLogger().warning("Error showing boss bar to " + player.getName() + ": " + e.getMessage());
                }
            }

            // The bar drains over 20 ticks (1 s): progress is 1 - ticks/20, so tick 10 gives 0.5.
            // It is then hidden from everyone still tracked, who stay tracked if a later reload began.
            new BukkitRunnable() {
                float progress = 1.0f;
                int ticks = 0;

                @Override
                public void run() {
                    // The animation stops if the plugin has been disabled since it was scheduled.
                    if (!isEnabled()) {
                        cancel();
                        return;
                    }

                    try {
                        ticks++;
                        progress = Math.max(0.0f, 1.0f - (ticks / 20.0f));
                        bossBar.progress(progress);

                        if (ticks >= 20) {
                            // At tick 20 the bar is hidden, with a completion sound, from each
                            // online player who is still tracked.
                            for (Player player : Bukkit.getOnlinePlayers()) {
                                if (player != null && player.isOnline() && reloadBossBarViewers.contains(player.getUniqueId())) {
                                    try {
                                        player.hideBossBar(bossBar);
                                        player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.2f);
                                    } catch (Exception e) {
                                        getLogger().warning("Error hiding boss bar from " + player.getName() + ": " + e.getMessage());
                                    }
                                }
                            }
                            // A newer reload's bar is still up, so its players stay tracked.
                            if (bossBar == reloadBossBar) reloadBossBarViewers.clear();
                            cancel();
                        }
                    } catch (Exception e) {
                        getLogger().warning("Error in boss bar animation: " + e.getMessage());
                        cancel();
                    }
                }
            }.runTaskTimer(this, 0L, 1L);

            // The actual reload runs 10 ticks later, halfway through the bar animation.
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (!isEnabled()) return;

                    try {
                        reloadConfig();

                        // Every world is set to the reloaded value, so turning the option off
                        // takes effect here, whereas onEnable only ever sets true.
                        boolean hardcoreHearts = getConfig().getBoolean("features.hardcore-hearts", true);
                        for (World world : Bukkit.getWorlds()) {
                            try {
                                world.setHardcore(hardcoreHearts);
                            } catch (Exception e) {
                                getLogger().warning("Error setting hardcore for world " + world.getName() + ": " + e.getMessage());
                            }
                        }

                        sender.sendMessage(getMessage("config-reloaded"));
                        getLogger().info("Configuration reloaded successfully!");
                    } catch (Exception e) {
                        getLogger().severe("Error reloading configuration: " + e.getMessage());
                        e.printStackTrace();
                        sender.sendMessage(parse("<red><bold>✗</bold> <red>Error reloading configuration. Check console for details."));

                        // On failure the bar is hidden early from tracked online players, and they
                        // are untracked so the animation's final step skips them.
                        for (UUID uuid : new HashSet<>(reloadBossBarViewers)) {
                            Player player = Bukkit.getPlayer(uuid);
                            if (player != null && player.isOnline()) {
                                try {
                                    player.hideBossBar(bossBar);
                                    reloadBossBarViewers.remove(uuid);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                }
            }.runTaskLater(this, 10L);
        } catch (Exception e) {
            // This catches failures that happen before either task is scheduled, such as building
            // the bar.
            getLogger().severe("Error during reload process: " + e.getMessage());
            e.printStackTrace();
            sender.sendMessage(parse("<red><bold>✗</bold> <red>Error reloading configuration. Check console for details."));
        }
    }
}
