package nl.elreto.hardcoredeluxe.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes durations such as "1h30m".
 */
public final class TimeUtils {
    private static final Pattern PART = Pattern.compile("(\\d+)([smhd])");

    private TimeUtils() {
    }

    /**
     * Parses a time such as "10s", "5m", "1h30m", "2d" or a bare "90" (seconds).
     *
     * @param time The time text
     * @return The seconds, or 0 when the text cannot be read
     */
    public static long parseTime(String time) {
        String text = time == null ? "" : time.trim().toLowerCase();
        try {
            // A bare number counts as seconds: "90" gives 90.
            if (text.matches("\\d+")) {
                return Long.parseLong(text);
            }
            // The whole text must be unit parts, so "10x" or "1h 30m" with a space gives 0. A
            // repeated unit adds up: "1m1m" gives 120.
            if (!text.matches("(\\d+[smhd])+")) {
                return 0;
            }
            long seconds = 0;
            Matcher matcher = PART.matcher(text);
            while (matcher.find()) {
                long unit = switch (matcher.group(2)) {
                    case "d" -> 86400;
                    case "h" -> 3600;
                    case "m" -> 60;
                    default -> 1;
                };
                seconds += Long.parseLong(matcher.group(1)) * unit;
            }
            return seconds;
        } catch (NumberFormatException e) {
            // Reached when a number does not fit in a long, e.g. twenty digits.
            return 0;
        }
    }

    /**
     * Formats seconds as e.g. "1h 30m 5s", leaving out zero parts.
     *
     * @param seconds The seconds
     * @return The formatted time, "0s" for 0
     */
    public static String formatTime(long seconds) {
        StringBuilder builder = new StringBuilder();
        long[] sizes = {86400, 3600, 60, 1};
        String[] units = {"d", "h", "m", "s"};
        for (int i = 0; i < sizes.length; i++) {
            // Works from the largest unit down: 5405 gives 1h, leaving 1805, then 30m, then 5s.
            long amount = seconds / sizes[i];
            seconds %= sizes[i];
            // Negative input never gives a positive amount, so it ends as "0s".
            if (amount > 0) {
                builder.append(builder.length() > 0 ? " " : "").append(amount).append(units[i]);
            }
        }
        return builder.length() > 0 ? builder.toString() : "0s";
    }
}
