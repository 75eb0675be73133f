package org.bukkit.entity;

/** Stand-in for the Paper API's EntityType. */
public enum EntityType {
    FIREWORK
}
