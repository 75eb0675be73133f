package org.bukkit.event;

/** Stand-in for the Paper API's EventPriority: handlers run in this order. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
