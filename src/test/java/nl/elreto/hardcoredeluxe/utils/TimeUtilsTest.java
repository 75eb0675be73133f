/*
 * Checks parseTime on units, bare seconds and unreadable text, and formatTime's dropping of zero
 * parts.
 */
package nl.elreto.hardcoredeluxe.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TimeUtilsTest {
    @Test
    void parsesUnitsAndBareSecondsAndGivesZeroForWhatItCannotRead() {
        assertEquals(10, TimeUtils.parseTime("10s"));
        assertEquals(300, TimeUtils.parseTime("5m"));
        assertEquals(5400, TimeUtils.parseTime("1h30m"));
        assertEquals(172800, TimeUtils.parseTime("2d"));
        assertEquals(90, TimeUtils.parseTime("90"));
        assertEquals(0, TimeUtils.parseTime("soon"));
        // An unknown unit rejects the whole text rather than reading the 10.
        assertEquals(0, TimeUtils.parseTime("10x"));
    }

    @Test
    void formatsLeavingOutZeroParts() {
        assertEquals("1h 30m 5s", TimeUtils.formatTime(5405));
        // 172860 = 172800 + 60, so hours and seconds are 0 and left out.
        assertEquals("2d 1m", TimeUtils.formatTime(172860));
        assertEquals("0s", TimeUtils.formatTime(0));
    }
}
