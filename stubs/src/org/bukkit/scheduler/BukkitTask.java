package org.bukkit.scheduler;

/** Stand-in for the Paper API's BukkitTask. */
public interface BukkitTask {
    void cancel();
}
