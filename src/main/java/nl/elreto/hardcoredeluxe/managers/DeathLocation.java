package nl.elreto.hardcoredeluxe.managers;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * A death spot kept by world name, so it outlives the World object it was taken in.
 */
public class DeathLocation {
    private final String worldName;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;

    public DeathLocation(Location location) {
        // The location must carry a world, or this throws.
        this.worldName = location.getWorld().getName();
        this.x = location.getX();
        this.y = location.getY();
        this.z = location.getZ();
        this.yaw = location.getYaw();
        this.pitch = location.getPitch();
    }

    /**
     * Gets the location in the loaded world of this name.
     *
     * @return The location, or null when no such world is loaded
     */
    public Location toLocation() {
        World world = Bukkit.getWorld(worldName);
        // Gives null rather than a location in some other world, so callers must handle a world
        // that is unloaded or renamed.
        return world != null ? new Location(world, x, y, z, yaw, pitch) : null;
    }
}
