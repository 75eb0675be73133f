// Stand-in for the Paper API's BanEntry.
package org.bukkit;

public interface BanEntry<T> {
    String getTarget();
}
