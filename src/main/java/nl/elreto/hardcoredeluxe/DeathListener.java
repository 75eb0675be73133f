/*
 * Turns a player's death into a timed spectator phase that can end in a ban. onDeath records the
 * death with the DeathManager, hides the player from everyone online, sends the configured
 * messages, fireworks and sounds, then two ticks later respawns the player and calls
 * startSpectating. startSpectating runs a once-per-second countdown and, when spectate-chunks is
 * positive, a range task; both stop once the player is offline or no longer dead. handleBan is
 * reached on expiry, on logout while dead, or when the spectate time is zero. onLogin and onJoin
 * reconcile returning players with the dead list and the name ban list, and onPlayerMove cancels
 * moves past the chunk radius.
 */
package nl.elreto.hardcoredeluxe;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import nl.elreto.hardcoredeluxe.managers.DeathManager;
import nl.elreto.hardcoredeluxe.utils.TimeUtils;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class DeathListener implements Listener {
    private final HardcoreDeluxe plugin;
    /**
     * Time in milliseconds of the last range warning sent to each player. Both the repeating range
     * task and onPlayerMove use it, so a player gets at most one warning per 2000 ms from either
     * source. A missing entry reads as 0, so the first warning goes out at once.
     */
    private final Map<UUID, Long> lastChunkRestrictionMessage = new HashMap<>();

    public DeathListener(HardcoreDeluxe plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGHEST runs after the LOWEST to HIGH listeners, so the death message read here already
     * includes their changes.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        DeathManager deathManager = plugin.getDeathManager();

        // The message is captured before it is cleared below. It is broadcast again only when
        // features.death-reason is on.
        Component originalDeathMessage = event.deathMessage();

        event.setDeathMessage(null);

        if (plugin.getConfig().getBoolean("features.death-reason", false) && originalDeathMessage != null) {
            Bukkit.broadcast(originalDeathMessage);
        }

        UUID uuid = player.getUniqueId();
        // The stored location is the centre that startSpectating and onPlayerMove later measure
        // the spectate radius from.
        deathManager.addDeadPlayer(uuid, player.getLocation());

        // Dropping the throttle entry lets the first range warning of this new death go out
        // immediately.
        lastChunkRestrictionMessage.remove(uuid);

        // The plugin-scoped hidePlayer hides the dead player from each online player, including
        // the dead player.
        player.getServer().getOnlinePlayers().forEach(online -> online.hidePlayer(plugin, player));

        String deathMsgRaw = plugin.getConfig().getString("messages.death-announcement");
        if (deathMsgRaw != null && !deathMsgRaw.isEmpty()) {
            // The name is inserted before parsing, so it passes through MiniMessage together with
            // the template.
            Component msg = plugin.parse(deathMsgRaw.replace("<player>", player.getName()));
            Bukkit.broadcast(msg);
        }

        if (plugin.getConfig().getBoolean("features.death-particles")) {
            Location loc = player.getLocation().add(0, 1, 0);
            World world = player.getWorld();
            // The first firework detonates on the spot. The task below adds a larger red ball 5
            // ticks later at the same point.
            Firework firework = (Firework) world.spawnEntity(loc, EntityType.FIREWORK);
            FireworkEffect.Builder builder = FireworkEffect.builder();
            builder.with(FireworkEffect.Type.BURST);
            builder.withColor(Color.RED, Color.fromRGB(139, 0, 0), Color.fromRGB(200, 0, 0));
            builder.withFade(Color.fromRGB(100, 0, 0));
            builder.withTrail();
            builder.withFlicker();
            FireworkEffect effect = builder.build();
            FireworkMeta fireworkMeta = firework.getFireworkMeta();
            fireworkMeta.addEffect(effect);
            fireworkMeta.setPower(2);
            firework.setFireworkMeta(fireworkMeta);
            firework.detonate();
            new BukkitRunnable() {
                @Override
                public void run() {
                    Firework firework2 = (Firework) world.spawnEntity(loc, EntityType.FIREWORK);
                    FireworkEffect.Builder builder2 = FireworkEffect.builder();
                    builder2.with(FireworkEffect.Type.BALL_LARGE);
                    builder2.withColor(Color.RED, Color.fromRGB(180, 0, 0));
                    builder2.withFade(Color.fromRGB(80, 0, 0));
                    builder2.withTrail();
                    FireworkEffect effect2 = builder2.build();
                    FireworkMeta fireworkMeta2 = firework2.getFireworkMeta();
                    fireworkMeta2.addEffect(effect2);
                    fireworkMeta2.setPower(1);
                    firework2.setFireworkMeta(fireworkMeta2);
                    firework2.detonate();
                }
            }.runTaskLater(plugin, 5L);
        }

        if (plugin.getConfig().getBoolean("features.death-sound", true)) {
            Location soundLoc = player.getLocation();
            World world = player.getWorld();
            // The wither sound plays now and the dragon death sound follows 2 ticks later. Both
            // use low pitches for a deep tone.
            world.playSound(soundLoc, Sound.ENTITY_WITHER_SPAWN, 3.0f, 0.1f);
            new BukkitRunnable() {
                @Override
                public void run() {
                    world.playSound(soundLoc, Sound.ENTITY_ENDER_DRAGON_DEATH, 2.5f, 0.2f);
                }
            }.runTaskLater(plugin, 2L);
        }

        // Force a respawn shortly after death
        new BukkitRunnable() {
            @Override
            public void run() {
                // The player may log out during the 2-tick delay. Spectating is skipped then and
                // the ban follows at once, so logging out is no way around it.
                if (!player.isOnline()) {
                    handleBan(player);
                    return;
                }
                // The player is respawned only if still on the death screen. Spectating starts
                // either way.
                if (player.isDead()) {
                    player.spigot().respawn();
                }
                // Start spectator mode immediately
                startSpectating(player);
            }
        }.runTaskLater(plugin, 2L);
    }

    private void startSpectating(Player player) {
        String timeStr = plugin.getConfig().getString("default-spectate-time", "10s");

        // A spectate time of off, 0 or 0s skips spectating and goes straight to the ban step.
        if (timeStr.equalsIgnoreCase("off") || timeStr.equalsIgnoreCase("0") || timeStr.equalsIgnoreCase("0s")) {
            handleBan(player);
            return;
        }

        long seconds = TimeUtils.parseTime(timeStr);
        // Any string that TimeUtils.parseTime maps to zero or less is treated the same way as off.
        if (seconds <= 0) {
            handleBan(player);
            return;
        }

        player.setGameMode(GameMode.SPECTATOR);

        int chunks = plugin.getConfig().getInt("spectate-chunks", -1);
        final int finalMinX, finalMaxX, finalMinZ, finalMaxZ;
        final World world;
        final Location deathLoc;
        
        // deathLoc is assigned inside the condition. The range task starts only when the radius is
        // positive and a death location is on record.
        if (chunks > 0 && (deathLoc = plugin.getDeathManager().getDeathLocation(player.getUniqueId())) != null) {
            // Chunk numbers are floored, as Minecraft's are: block X of -5 gives chunk -1.
            int chunkX = deathLoc.getBlockX() >> 4;
            int chunkZ = deathLoc.getBlockZ() >> 4;
            // The box edges are in blocks. For a death at block X 37 (chunk 2) with chunks = 1,
            // the result is minX (2-1)*16 = 16 and maxX (2+1+1)*16 = 64, which spans chunks 1 to
            // 3.
            finalMinX = (chunkX - chunks) * 16;
            finalMaxX = (chunkX + chunks + 1) * 16;
            finalMinZ = (chunkZ - chunks) * 16;
            finalMaxZ = (chunkZ + chunks + 1) * 16;
            world = deathLoc.getWorld();

            // The task checks every 40 ticks (2 s), starting at once. It cancels itself once the
            // player is offline or revived.
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (!player.isOnline() || !plugin.getDeathManager().isDead(player.getUniqueId())) {
                        cancel();
                        return;
                    }
                    Location loc = player.getLocation();
                    // A player in another world, or outside the box, is teleported back to the
                    // death location.
                    if (loc.getWorld() != world || 
                        loc.getX() < finalMinX || loc.getX() > finalMaxX || 
                        loc.getZ() < finalMinZ || loc.getZ() > finalMaxZ) {
                        
                        player.teleport(deathLoc);
                        
                        long currentTime = System.currentTimeMillis();
                        Long lastMsg = lastChunkRestrictionMessage.getOrDefault(player.getUniqueId(), 0L);
                        
                        if (currentTime - lastMsg > 2000) {
                            player.sendMessage(plugin.parse("<red><bold>⚠</bold> <red>You can only spectate within <yellow><bold>" + 
                                chunks + "</bold></yellow> chunks of your death location"));
                            lastChunkRestrictionMessage.put(player.getUniqueId(), currentTime);
                        }
                    }
                }
            }.runTaskTimer(plugin, 0L, 40L);
        }

        player.sendMessage(plugin.parse(plugin.getConfig().getString("messages.spectating")
                .replace("<time>", TimeUtils.formatTime(seconds))));

        // The countdown runs every 20 ticks, starting at once, so the first action bar shows the
        // full time. With seconds = 3 the bar shows 3, 2 and 1; the fourth run finds timeLeft 0
        // and bans, about 3 s after start.
        new BukkitRunnable() {
            long timeLeft = seconds;

            @Override
            public void run() {
                // A revive (isDead false) or a logout stops the countdown. A revive issues no ban;
                // a logout while still dead is banned at once, so relogging does not revive.
                if (!player.isOnline() || !plugin.getDeathManager().isDead(player.getUniqueId())) {
                    cancel();
                    // isDead is checked again after cancelling to tell a logout (still dead,
                    // banned) from a revive (no ban).
                    if (plugin.getDeathManager().isDead(player.getUniqueId())) {
                        handleBan(player);
                    }
                    return;
                }

                if (timeLeft <= 0) {
                    cancel();
                    handleBan(player);
                    return;
                }

                if (plugin.getConfig().getBoolean("features.action-bar-timer")) {
                    String msg = plugin.getConfig().getString("messages.time-remaining").replace("<time>", TimeUtils.formatTime(timeLeft));
                    player.sendActionBar(plugin.parse(msg));
                }

                timeLeft--;
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    /**
     * This does nothing unless ban-on-death is set. Otherwise, on the next tick, it kicks with the
     * ban-message and adds a name ban with a null expiry, which Bukkit treats as permanent, with
     * HardcoreDeluxe as the source.
     */
    private void handleBan(Player player) {
        if (plugin.getConfig().getBoolean("ban-on-death")) {
            Bukkit.getScheduler().runTask(plugin, () -> {
                Component banMsg = plugin.getMessage("ban-message");
                player.kick(banMsg);
                Bukkit.getBanList(BanList.Type.NAME).addBan(player.getName(), plugin.parseToLegacy("ban-message"), null, "HardcoreDeluxe");
            });
        }
    }

    /**
     * A dead player whose name is no longer on the ban list is removed from the dead list and let
     * in, so lifting the name ban also revives. A player who is still dead and banned is refused
     * with ban-message, but only while ban-on-death is on.
     */
    @EventHandler
    public void onLogin(PlayerLoginEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        String playerName = player.getName();
        boolean isBanned = playerName != null && Bukkit.getBanList(BanList.Type.NAME).isBanned(playerName);
        if (!isBanned && plugin.getDeathManager().isDead(uuid)) {
            plugin.getDeathManager().removeDeadPlayer(uuid);
            return;
        }
        if (plugin.getDeathManager().isDead(uuid) && plugin.getConfig().getBoolean("ban-on-death")) {
            event.disallow(PlayerLoginEvent.Result.KICK_BANNED, plugin.parseToLegacy("ban-message"));
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // A living player who joins in spectator mode without the admin permission is set to
        // survival at the world spawn. This covers, for example, someone just taken off the dead
        // list by onLogin.
        if (!plugin.getDeathManager().isDead(event.getPlayer().getUniqueId()) &&
                event.getPlayer().getGameMode() == GameMode.SPECTATOR &&
                !event.getPlayer().hasPermission("hardcoredeluxe.admin")) {
            event.getPlayer().setGameMode(GameMode.SURVIVAL);
            event.getPlayer().teleport(event.getPlayer().getWorld().getSpawnLocation());
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        if (!plugin.getDeathManager().isDead(uuid)) {
            return;
        }

        // The default of -1 means no radius is set, so moves are not limited.
        int chunks = plugin.getConfig().getInt("spectate-chunks", -1);
        if (chunks <= 0) {
            return;
        }

        Location deathLoc = plugin.getDeathManager().getDeathLocation(uuid);
        if (deathLoc == null || deathLoc.getWorld() == null) {
            return;
        }

        Location to = event.getTo();
        if (to == null) {
            return;
        }

        if (!isWithinChunkRadius(to, deathLoc, chunks)) {
            // Cancelling the event keeps the player at the position the move started from.
            event.setCancelled(true);
            long currentTime = System.currentTimeMillis();
            Long lastMessageTime = lastChunkRestrictionMessage.getOrDefault(uuid, 0L);
            // This uses the same 2000 ms throttle as the range task in startSpectating.
            if (currentTime - lastMessageTime > 2000) {
                player.sendMessage(plugin.parse("<red><bold>⚠</bold> <red>You cannot leave the <yellow><bold>" + chunks + "</bold></yellow> chunk radius around your death location"));
                lastChunkRestrictionMessage.put(uuid, currentTime);
            }
            if (!plugin.getDeathManager().isDead(uuid)) {
                lastChunkRestrictionMessage.remove(uuid);
            }
        }
    }

    /**
     * The check is a square in chunk units, not a circle. With chunks = 1 and a death in chunk (2,
     * 5), chunks 1 to 3 on X and 4 to 6 on Z pass. A location in another world always fails.
     */
    private boolean isWithinChunkRadius(Location location, Location deathLoc, int chunks) {
        if (location.getWorld() != deathLoc.getWorld()) {
            return false;
        }

        // This uses the same floored chunk numbers as startSpectating, so both checks agree on chunk
        // boundaries.
        int deathChunkX = deathLoc.getBlockX() >> 4;
        int deathChunkZ = deathLoc.getBlockZ() >> 4;
        int locChunkX = location.getBlockX() >> 4;
        int locChunkZ = location.getBlockZ() >> 4;

        int deltaX = Math.abs(locChunkX - deathChunkX);
        int deltaZ = Math.abs(locChunkZ - deathChunkZ);

        return deltaX <= chunks && deltaZ <= chunks;
    }
}
