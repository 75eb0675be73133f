// A stand-in server world: flat ground whose top block is at y 63, spawn at 0, 64, 0.
package standin;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;

public class Flat implements World {
    private final StandinServer server;
    private final String name;

    public Flat(StandinServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Location getSpawnLocation() {
        return new Location(this, 0, 64, 0, 0, 0);
    }

    @Override
    public int getHighestBlockYAt(int x, int z) {
        // A fixed 63 for every column, while a real world reads the height from its terrain.
        return 63;
    }

    @Override
    public void setHardcore(boolean hardcore) {
        server.say("[" + name + "] hardcore " + hardcore);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.say("[" + name + "] sound " + sound + " at " + location);
    }

    /** Spawns the one entity type there is: a firework. */
    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        return new Firework() {
            private Meta meta = new Meta(null);

            @Override
            public FireworkMeta getFireworkMeta() {
                return new Meta(meta);
            }

            @Override
            public void setFireworkMeta(FireworkMeta meta) {
                this.meta = new Meta((Meta) meta);
            }

            @Override
            public void detonate() {
                // The burst is reported at once, while a server makes the firework explode at its
                // next tick.
                server.say("[" + name + "] firework at " + location + ": " + meta);
            }
        };
    }
}
