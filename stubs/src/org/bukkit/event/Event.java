// Stand-in for the Paper API's Event.
package org.bukkit.event;

public abstract class Event {
}
