// Stand-in for the Paper API's Entity.
package org.bukkit.entity;

public interface Entity {
}
