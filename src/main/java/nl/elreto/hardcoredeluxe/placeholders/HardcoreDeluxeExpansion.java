package nl.elreto.hardcoredeluxe.placeholders;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import nl.elreto.hardcoredeluxe.HardcoreDeluxe;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PlaceholderAPI expansion for HardcoreDeluxe.
 * Provides placeholders for player status.
 */
public class HardcoreDeluxeExpansion extends PlaceholderExpansion {

    private final HardcoreDeluxe plugin;

    public HardcoreDeluxeExpansion(HardcoreDeluxe plugin) {
        this.plugin = plugin;
    }

    @Override
    @NotNull
    public String getIdentifier() {
        // This is the prefix of every placeholder, as in %hardcoredeluxe_status%.
        return "hardcoredeluxe";
    }

    @Override
    @NotNull
    public String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    @NotNull
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        return true; // This expansion should persist through reloads
    }

    @Override
    @Nullable
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        // Handle %hardcoredeluxe_<player>_status%
        // This allows checking any player's status, online or offline
        if (params.endsWith("_status")) {
            // Seven is the length of "_status", so "Steve_status" yields "Steve"; a bare "_status"
            // leaves an empty username. The suffix check is case-sensitive, unlike the plain
            // "status" check below.
            String username = params.substring(0, params.length() - 7); // Remove "_status"
            OfflinePlayer targetPlayer = Bukkit.getOfflinePlayer(username);
            
            // A player who never joined this server reports "Unknown" rather than "Alive", so
            // typos are not shown as living players. One online now counts, even in a first session.
            if (targetPlayer == null || (!targetPlayer.hasPlayedBefore() && !targetPlayer.isOnline())) {
                return "Unknown";
            }

            boolean isDead = plugin.getDeathManager().isDead(targetPlayer.getUniqueId());
            return isDead ? "Died" : "Alive";
        }

        // Handle %hardcoredeluxe_status% for the requesting player
        if (params.equalsIgnoreCase("status")) {
            // The player can be null when the placeholder is parsed without a player context.
            if (player == null) {
                return "Unknown";
            }

            boolean isDead = plugin.getDeathManager().isDead(player.getUniqueId());
            return isDead ? "Died" : "Alive";
        }

        // Returning null tells PlaceholderAPI the placeholder is unrecognised, so the raw text is
        // left in place.
        return null; // Placeholder not found
    }
}
