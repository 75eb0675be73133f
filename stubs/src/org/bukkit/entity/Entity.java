package org.bukkit.entity;

/** Stand-in for the Paper API's Entity. */
public interface Entity {
}
