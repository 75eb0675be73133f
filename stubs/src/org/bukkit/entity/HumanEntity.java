package org.bukkit.entity;

/** Stand-in for the Paper API's HumanEntity. */
public interface HumanEntity extends Entity {
}
