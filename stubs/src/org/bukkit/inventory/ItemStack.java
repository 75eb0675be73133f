// Stand-in for the Paper API's ItemStack: hands out copies of its meta, as the server does.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import standin.Meta;

public class ItemStack {
    private final Material type;
    private Meta meta = new Meta(null);

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public ItemMeta getItemMeta() {
        return new Meta(meta);
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = new Meta((Meta) meta);
        return true;
    }
}
