// Stand-in for the Paper API's Inventory.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    InventoryType getType();

    void setItem(int index, ItemStack item);
}
