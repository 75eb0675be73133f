package nl.elreto.hardcoredeluxe;

import nl.elreto.hardcoredeluxe.managers.ReviveAllManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Takes the typed confirmation of a revive all from players the revive-all flow waits on.
 */
public class ChatListener implements Listener {
    /**
     * The comparison below trims the message and ignores case, so " i am VERY sure " also
     * confirms.
     */
    private static final String CONFIRMATION = "I am very sure";
    private final HardcoreDeluxe plugin;

    public ChatListener(HardcoreDeluxe plugin) {
        this.plugin = plugin;
    }

    /**
     * The message of a waiting player is kept off public chat. Chat arrives off the main thread,
     * so the answer is handled in a task on it.
     */
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        ReviveAllManager manager = plugin.getReviveAllManager();
        if (!manager.isWaitingForChat(player)) {
            return;
        }
        event.setCancelled(true);
        // This is worked out here, off the main thread, so the task only carries a boolean. Any
        // other text cancels.
        boolean confirmed = event.getMessage().trim().equalsIgnoreCase(CONFIRMATION);
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (confirmed) {
                // executeReviveAll ends the wait with clearAll.
                plugin.getReviveAllMenu().executeReviveAll(player);
            } else {
                // A wrong answer ends the wait at once, so the player's next message goes to
                // public chat again.
                manager.clearAll(player);
                player.sendMessage(plugin.parse("<#FF0000>Revive all cancelled"));
            }
        });
    }
}
