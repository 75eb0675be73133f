// The stand-in server's inventory: slots of items, and the title its view shows.
package standin;

import net.kyori.adventure.text.Component;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Chest implements Inventory {
    private final InventoryType type;
    private final Component title;
    final ItemStack[] items;

    public Chest(InventoryType type, Component title, int size) {
        this.type = type;
        this.title = title;
        this.items = new ItemStack[size];
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    InventoryView view() {
        return new InventoryView() {
            @Override
            public Inventory getTopInventory() {
                return Chest.this;
            }

            @Override
            public Component title() {
                return title;
            }
        };
    }
}
