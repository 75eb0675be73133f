// Stand-in for the Paper API's Player.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.Plugin;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    String getName();

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    boolean isDead();

    Spigot spigot();

    GameMode getGameMode();

    void setGameMode(GameMode mode);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void hidePlayer(Plugin plugin, Player player);

    void showPlayer(Plugin plugin, Player player);

    void kick(Component message);

    InventoryView getOpenInventory();

    InventoryView openInventory(Inventory inventory);

    void closeInventory();

    class Spigot {
        public void respawn() {
            throw new UnsupportedOperationException();
        }
    }
}
