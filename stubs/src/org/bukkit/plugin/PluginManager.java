package org.bukkit.plugin;

import org.bukkit.event.Listener;

/** Stand-in for the Paper API's PluginManager. */
public interface PluginManager {
    Plugin getPlugin(String name);

    void registerEvents(Listener listener, Plugin plugin);

    void disablePlugin(Plugin plugin);
}
