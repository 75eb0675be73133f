// Stand-in for the Paper API's CommandSender.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

import org.bukkit.Server;

public interface CommandSender extends Audience {
    String getName();

    Server getServer();

    boolean isOp();

    boolean hasPermission(String name);
}
