package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

import org.bukkit.Server;

/** Stand-in for the Paper API's CommandSender. */
public interface CommandSender extends Audience {
    String getName();

    Server getServer();

    boolean isOp();

    boolean hasPermission(String name);
}
