// Stand-in for the Paper API's World.
package org.bukkit;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public interface World {
    String getName();

    Location getSpawnLocation();

    int getHighestBlockYAt(int x, int z);

    void setHardcore(boolean hardcore);

    void playSound(Location location, Sound sound, float volume, float pitch);

    Entity spawnEntity(Location location, EntityType type);
}
