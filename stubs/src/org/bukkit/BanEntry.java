package org.bukkit;

/** Stand-in for the Paper API's BanEntry. */
public interface BanEntry<T> {
    String getTarget();
}
