// Stand-in for the Paper API's ItemMeta.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.ItemFlag;

public interface ItemMeta {
    void displayName(Component displayName);

    void lore(List<Component> lore);

    void addItemFlags(ItemFlag... flags);
}
