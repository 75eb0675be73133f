// Stand-in for the Paper API's InventoryHolder.
package org.bukkit.inventory;

public interface InventoryHolder {
}
