// Stand-in for the Paper API's FireworkEffect.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public final class FireworkEffect {
    private final String description;

    private FireworkEffect(String description) {
        this.description = description;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return description;
    }

    public enum Type {
        BALL_LARGE, BURST
    }

    public static final class Builder {
        private final List<String> parts = new ArrayList<>();

        public Builder with(Type type) {
            parts.add(type.name());
            return this;
        }

        public Builder withColor(Color... colors) {
            parts.add("colors " + List.of(colors));
            return this;
        }

        public Builder withFade(Color color) {
            parts.add("fade " + color);
            return this;
        }

        public Builder withTrail() {
            parts.add("trail");
            return this;
        }

        public Builder withFlicker() {
            parts.add("flicker");
            return this;
        }

        /**
         * Builds even with no color; Bukkit's builder throws IllegalStateException when no color
         * was given.
         */
        public FireworkEffect build() {
            return new FireworkEffect(String.join(" ", parts));
        }
    }
}
