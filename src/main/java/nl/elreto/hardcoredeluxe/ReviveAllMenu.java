package nl.elreto.hardcoredeluxe;

import java.util.ArrayList;
import java.util.List;

import nl.elreto.hardcoredeluxe.managers.ReviveAllManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Handles revive all menu interactions.
 */
public class ReviveAllMenu implements Listener {
    
    private final HardcoreDeluxe plugin;
    private final ReviveAllManager manager;
    
    public ReviveAllMenu(HardcoreDeluxe plugin) {
        this.plugin = plugin;
        this.manager = plugin.getReviveAllManager();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
    
    /**
     * Opens the revive all menu.
     *
     * @param player The player who will open the menu
     */
    public void openMenu(final Player player) {
        // Close any existing chest inventory first
        if (player.getOpenInventory().getTopInventory().getType() == InventoryType.CHEST) {
            // Closing first fires onInventoryClose, whose delayed check resets the confirm count
            // unless a chest view is open two ticks later.
            player.closeInventory();
        }
        
        // Use a slight delay to ensure the previous inventory is fully closed
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // Runs one tick later so the close above has finished before the new view is opened.
            Inventory inv = Bukkit.createInventory(null, 27, 
                net.kyori.adventure.text.Component.text("Revive All Players"));
            
            // Add gray stained glass panes on every slot
            ItemStack glass = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
            ItemMeta glassMeta = glass.getItemMeta();
            glassMeta.displayName(net.kyori.adventure.text.Component.text(" "));
            glassMeta.addItemFlags(
                org.bukkit.inventory.ItemFlag.HIDE_ATTRIBUTES,
                org.bukkit.inventory.ItemFlag.HIDE_UNBREAKABLE,
                org.bukkit.inventory.ItemFlag.HIDE_ENCHANTS,
                org.bukkit.inventory.ItemFlag.HIDE_PLACED_ON,
                org.bukkit.inventory.ItemFlag.HIDE_DESTROYS,
                org.bukkit.inventory.ItemFlag.HIDE_POTION_EFFECTS
            );
            glass.setItemMeta(glassMeta);
            // Fills all 27 slots (three rows of nine); slots 11 and 15 are then overwritten with
            // the buttons.
            for (int i = 0; i < 27; i++) {
                inv.setItem(i, glass);
            }
            
            // Confirm button (green concrete) in slot 11
            ItemStack confirm = new ItemStack(Material.GREEN_CONCRETE);
            ItemMeta confirmMeta = confirm.getItemMeta();
            int clicks = manager.getConfirmClicks(player);
            // A count already at 3 or more from an earlier session shows the final prompt instead
            // of "Confirm (n/3)" when the menu is reopened.
            String confirmText = clicks >= 3 ? "Are you very very sure?" : "Confirm (" + clicks + "/3)";
            confirmMeta.displayName(plugin.parse("<#00FF00><bold>" + confirmText));
            
            List<net.kyori.adventure.text.Component> confirmLore = new ArrayList<>();
            confirmLore.add(plugin.parse("<#AAAAAA>Click 3 times to confirm"));
            if (clicks >= 3) {
                confirmLore.add(plugin.parse("<#FFD700>Then type: <#FFFF00>I am very sure"));
            }
            confirmMeta.lore(confirmLore);
            confirmMeta.addItemFlags(
                org.bukkit.inventory.ItemFlag.HIDE_ATTRIBUTES,
                org.bukkit.inventory.ItemFlag.HIDE_UNBREAKABLE,
                org.bukkit.inventory.ItemFlag.HIDE_ENCHANTS,
                org.bukkit.inventory.ItemFlag.HIDE_PLACED_ON,
                org.bukkit.inventory.ItemFlag.HIDE_DESTROYS,
                org.bukkit.inventory.ItemFlag.HIDE_POTION_EFFECTS
            );
            confirm.setItemMeta(confirmMeta);
            inv.setItem(11, confirm);
            
            // Cancel button (red concrete) in slot 15
            ItemStack cancel = new ItemStack(Material.RED_CONCRETE);
            ItemMeta cancelMeta = cancel.getItemMeta();
            cancelMeta.displayName(plugin.parse("<#FF0000><bold>Cancel"));
            
            List<net.kyori.adventure.text.Component> cancelLore = new ArrayList<>();
            cancelLore.add(plugin.parse("<#AAAAAA>Click to cancel"));
            cancelMeta.lore(cancelLore);
            cancelMeta.addItemFlags(
                org.bukkit.inventory.ItemFlag.HIDE_ATTRIBUTES,
                org.bukkit.inventory.ItemFlag.HIDE_UNBREAKABLE,
                org.bukkit.inventory.ItemFlag.HIDE_ENCHANTS,
                org.bukkit.inventory.ItemFlag.HIDE_PLACED_ON,
                org.bukkit.inventory.ItemFlag.HIDE_DESTROYS,
                org.bukkit.inventory.ItemFlag.HIDE_POTION_EFFECTS
            );
            cancel.setItemMeta(cancelMeta);
            inv.setItem(15, cancel);
            
            // Open inventory
            player.openInventory(inv);
        }, 1L); // 1 tick delay to ensure inventory is closed first
    }
    
    /**
     * Handles inventory click events.
     *
     * @param event The inventory click event
     */
    @EventHandler
    public void onInventoryClick(final InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) {
            return;
        }
        
        Player player = (Player) event.getWhoClicked();
        
        // Check if this is the revive all menu
        if (!event.getView().title().equals(
            net.kyori.adventure.text.Component.text("Revive All Players"))) {
            return;
        }
        
        // Cancelling every click in the menu keeps the glass and buttons from being taken or
        // moved, including shift-clicks from the player inventory.
        event.setCancelled(true);
        
        // Only the menu's own buttons count, not the same items in the player's inventory.
        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || clicked.getType() == Material.AIR || event.getClickedInventory() != event.getInventory()) {
            return;
        }
        
        if (clicked.getType() == Material.GREEN_CONCRETE) {
            // Add confirm click
            manager.addConfirmClick(player);
            int clicks = manager.getConfirmClicks(player);
            
            // On the third click the count reaches 3 and the else branch runs; the counter itself
            // is cleared only later, by clearAll in executeReviveAll.
            if (clicks < 3) {
                // Update the button display
                Inventory inv = event.getInventory();
                ItemStack confirm = new ItemStack(Material.GREEN_CONCRETE);
                ItemMeta confirmMeta = confirm.getItemMeta();
                String confirmText = "Confirm (" + clicks + "/3)";
                confirmMeta.displayName(plugin.parse("<#00FF00><bold>" + confirmText));
                List<net.kyori.adventure.text.Component> confirmLore = new ArrayList<>();
                confirmLore.add(plugin.parse("<#AAAAAA>Click 3 times to confirm"));
                confirmMeta.lore(confirmLore);
                confirmMeta.addItemFlags(
                    org.bukkit.inventory.ItemFlag.HIDE_ATTRIBUTES,
                    org.bukkit.inventory.ItemFlag.HIDE_UNBREAKABLE,
                    org.bukkit.inventory.ItemFlag.HIDE_ENCHANTS,
                    org.bukkit.inventory.ItemFlag.HIDE_PLACED_ON,
                    org.bukkit.inventory.ItemFlag.HIDE_DESTROYS,
                    org.bukkit.inventory.ItemFlag.HIDE_POTION_EFFECTS
                );
                confirm.setItemMeta(confirmMeta);
                inv.setItem(11, confirm);
                
                // Play confirm sound with increasing pitch
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1f + (clicks * 0.1f));
            } else {
                // Third click - close menu and revive everyone
                player.closeInventory();
                player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 0.7f, 1.2f);
                
                executeReviveAll(player);
            }
        } else if (clicked.getType() == Material.RED_CONCRETE) {
            // Cancel
            player.closeInventory();
            manager.clearAll(player);
            player.sendMessage(plugin.parse("<#FF0000>Revive all cancelled"));
        }
    }
    
    /**
     * Handles inventory close events.
     *
     * @param event The inventory close event
     */
    @EventHandler
    public void onInventoryClose(final InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player)) {
            return;
        }
        
        Player player = (Player) event.getPlayer();
        
        // Don't clear if waiting for chat
        if (manager.isWaitingForChat(player)) {
            // While the player is expected to type in chat, the click count is kept so the
            // confirmation can go on after the menu closes.
            return;
        }
        
        // Check if they opened another inventory
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // Make sure player is still online
            if (!player.isOnline()) {
                return;
            }
            
            // Check if they opened another chest inventory
            if (player.getOpenInventory().getTopInventory().getType() != InventoryType.CHEST) {
                // They didn't open another chest, so they closed it - clear data
                // But only if not waiting for chat
                if (!manager.isWaitingForChat(player)) {
                    manager.resetConfirmClicks(player);
                }
            }
        }, 2L);
    }
    
    /**
     * Executes the revive all operation.
     *
     * @param player The player executing the revive
     */
    public void executeReviveAll(final Player player) {
        int revived = 0;
        
        // Revive all dead players
        for (java.util.UUID uuid : plugin.getDeathManager().getDeadPlayers()) {
            org.bukkit.OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
            // Entries with no known name are skipped: they are neither pardoned nor removed from
            // the dead set, and they are not counted.
            if (offlinePlayer.getName() != null) {
                
                // Get death location before removing data
                Location deathLoc = plugin.getDeathManager().getDeathLocation(uuid);
                
                // Unban the player
                Bukkit.getBanList(org.bukkit.BanList.Type.NAME).pardon(offlinePlayer.getName());

                // Remove from dead players
                plugin.getDeathManager().removeDeadPlayer(uuid);
                
                // If player is online, restore them
                if (offlinePlayer.isOnline()) {
                    Player onlinePlayer = offlinePlayer.getPlayer();
                    if (onlinePlayer != null) {
                        // Set to survival
                        onlinePlayer.setGameMode(org.bukkit.GameMode.SURVIVAL);
                        
                        // Get spawn location in primary world
                        org.bukkit.World primaryWorld = Bukkit.getWorlds().get(0);
                        Location spawnLoc = getSpawnLocation(primaryWorld);
                        onlinePlayer.teleport(spawnLoc);
                        
                        // Send revived message
                        onlinePlayer.sendMessage(plugin.getMessage("revived"));
                        
                        // Make player fully visible to all (undo invisibility)
                        for (Player p : onlinePlayer.getServer().getOnlinePlayers()) {
                            p.showPlayer(plugin, onlinePlayer);
                        }
                        
                        // Play toast sound for revived player
                        onlinePlayer.playSound(onlinePlayer.getLocation(), 
                            Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.0f);
                    }
                }
                
                revived++;
            }
        }
        
        // Also unban any remaining banned players (who might not be in deadPlayers but are banned)
        List<String> bannedNames = new ArrayList<>();
        // Targets are copied to a list first so the pardons below do not run while the ban entries
        // are being walked.
        Bukkit.getBanList(org.bukkit.BanList.Type.NAME).getBanEntries().forEach(entry -> bannedNames.add(entry.getTarget()));
        
        for (String bannedName : bannedNames) {
            org.bukkit.OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(bannedName);
            // Players still marked dead here were skipped above for having no name, so they are
            // left banned; everyone else that is banned gets pardoned and counted.
            if (offlinePlayer.getName() != null && !plugin.getDeathManager().isDead(offlinePlayer.getUniqueId())) {
                // This is a banned player not in our dead list - unban them too
                Bukkit.getBanList(org.bukkit.BanList.Type.NAME).pardon(bannedName);
                revived++;
            }
        }
        
        // Get the revive success message from config
        String msg = plugin.getConfig().getString("messages.revive-all-success", 
            "<#00FF00><bold>✓</bold> <#00FF00>Successfully revived <#FFFF00><bold><count></bold><#00FF00> player<count_plural>");
        msg = msg.replace("<count>", String.valueOf(revived));
        // Plural suffix: 1 gives "player", 0 or 2 gives "players".
        msg = msg.replace("<count_plural>", revived == 1 ? "" : "s");
        player.sendMessage(plugin.parse(msg));
        manager.clearAll(player);
    }
    
    /**
     * Gets a spawn location with randomization.
     *
     * @param world The world
     * @return Spawn location
     */
    private Location getSpawnLocation(org.bukkit.World world) {
        Location worldSpawn = world.getSpawnLocation();
        
        // Get random radius from config
        int radius = plugin.getConfig().getInt("spawn-radius", 50);
        // Zero or a negative radius turns off scattering and returns the exact world spawn.
        if (radius <= 0) {
            return worldSpawn;
        }
        
        // Generate random offset within radius
        java.util.Random random = new java.util.Random();
        double angle = random.nextDouble() * 2 * Math.PI;
        // The distance is uniform in [0, radius), so points bunch toward the centre; with radius
        // 50 half of them land within 25 blocks.
        double distance = random.nextDouble() * radius;
        
        double x = worldSpawn.getX() + Math.cos(angle) * distance;
        double z = worldSpawn.getZ() + Math.sin(angle) * distance;
        
        // Find safe Y coordinate
        int y = world.getHighestBlockYAt((int) Math.floor(x), (int) Math.floor(z)) + 1;
        
        return new Location(world, x, y, z, worldSpawn.getYaw(), worldSpawn.getPitch());
    }
}
