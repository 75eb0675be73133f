package org.bukkit.event.inventory;

/** Stand-in for the Paper API's InventoryType. */
public enum InventoryType {
    CHEST, CRAFTING
}
