package org.bukkit;

/** Stand-in for the Paper API's Sound. */
public enum Sound {
    BLOCK_NOTE_BLOCK_PLING, ENTITY_ENDER_DRAGON_DEATH, ENTITY_WITHER_SPAWN, UI_BUTTON_CLICK, UI_TOAST_CHALLENGE_COMPLETE
}
