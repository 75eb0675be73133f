package org.bukkit.command;

/** Stand-in for the Paper API's Command. */
public abstract class Command {
}
