// Stand-in for the Paper API's BukkitRunnable.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

import standin.Scheduler;

public abstract class BukkitRunnable implements Runnable {
    /**
     * Each run call overwrites this task without a check, while Bukkit throws
     * IllegalStateException for a runnable that is already scheduled.
     */
    private BukkitTask task;

    public synchronized void cancel() {
        task.cancel();
    }

    public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) {
        return task = Bukkit.getScheduler().runTaskLater(plugin, this, delay);
    }

    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return task = ((Scheduler) Bukkit.getScheduler()).schedule(plugin, this, delay, period);
    }
}
