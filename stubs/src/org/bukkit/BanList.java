// Stand-in for the Paper API's BanList.
package org.bukkit;

import java.util.Date;
import java.util.Set;

public interface BanList<T> {
    BanEntry<T> addBan(String target, String reason, Date expires, String source);

    boolean isBanned(String target);

    void pardon(String target);

    Set<BanEntry> getBanEntries();

    /**
     * Only NAME exists here; Bukkit's Type also has IP and PROFILE.
     */
    enum Type {
        NAME
    }
}
