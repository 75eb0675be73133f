package nl.elreto.hardcoredeluxe.managers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import nl.elreto.hardcoredeluxe.HardcoreDeluxe;

import org.bukkit.entity.Player;

/**
 * Manages revive all session data.
 */
public class ReviveAllManager {
    
    private final HardcoreDeluxe plugin;
    /**
     * Per-player state is keyed by UUID and held only in memory, so it is lost on restart and
     * never removed when a player leaves unless cleared here.
     */
    private final Map<UUID, Integer> confirmClicks;
    private final Map<UUID, Boolean> waitingForChat;
    
    public ReviveAllManager(HardcoreDeluxe plugin) {
        this.plugin = plugin;
        this.confirmClicks = new HashMap<>();
        this.waitingForChat = new HashMap<>();
    }
    
    /**
     * Adds a confirm click for a player.
     *
     * @param player The player
     */
    public void addConfirmClick(Player player) {
        UUID uuid = player.getUniqueId();
        // The count has no upper limit; the menu treats any value of 3 or more as the final stage.
        int current = confirmClicks.getOrDefault(uuid, 0);
        confirmClicks.put(uuid, current + 1);
    }
    
    /**
     * Gets the number of confirm clicks for a player.
     *
     * @param player The player
     * @return Number of clicks
     */
    public int getConfirmClicks(Player player) {
        return confirmClicks.getOrDefault(player.getUniqueId(), 0);
    }
    
    /**
     * Resets confirm clicks for a player.
     *
     * @param player The player
     */
    public void resetConfirmClicks(Player player) {
        confirmClicks.remove(player.getUniqueId());
    }
    
    /**
     * Sets waiting for chat input.
     *
     * @param player The player
     * @param waiting Whether to wait for chat
     */
    public void setWaitingForChat(Player player, boolean waiting) {
        if (waiting) {
            // Only the presence of the key matters; false is stored as a removal, never as a
            // value.
            waitingForChat.put(player.getUniqueId(), true);
        } else {
            waitingForChat.remove(player.getUniqueId());
        }
    }
    
    /**
     * Checks if player is waiting for chat input.
     *
     * @param player The player
     * @return true if waiting
     */
    public boolean isWaitingForChat(Player player) {
        return waitingForChat.containsKey(player.getUniqueId());
    }
    
    /**
     * Clears all data for a player.
     *
     * @param player The player
     */
    public void clearAll(Player player) {
        confirmClicks.remove(player.getUniqueId());
        waitingForChat.remove(player.getUniqueId());
    }
}
