// Stand-in for the Paper API's InventoryType.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, CRAFTING, PLAYER
}
