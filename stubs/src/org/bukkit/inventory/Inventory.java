package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/** Stand-in for the Paper API's Inventory. */
public interface Inventory {
    InventoryType getType();

    void setItem(int index, ItemStack item);
}
