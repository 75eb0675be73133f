// Stand-in for the Paper API's Material.
package org.bukkit;

public enum Material {
    AIR, GRAY_STAINED_GLASS_PANE, GREEN_CONCRETE, RED_CONCRETE
}
