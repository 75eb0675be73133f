// Stand-in for the Paper API's InventoryView.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();

    public abstract Component title();
}
