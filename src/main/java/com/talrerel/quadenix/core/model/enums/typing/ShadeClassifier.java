package com.talrerel.quadenix.core.model.enums.typing;

import java.util.Locale;

/**
 * The kind of a shade (material, finish), as the server classifies it. Unknown classifiers fall back to DEFAULT.
 */
public enum ShadeClassifier {
    DEFAULT("default"),
    WOOD("wood"),
    LACQUER("lacquer"),
    FABRIC("fabric"),
    LEATHER("leather"),
    METAL("metal"),
    GLASS("glass");

    /**
     * The string value
     */
    public final String serverValue;

    ShadeClassifier(final String serverValue) {
        this.serverValue = serverValue;
    }

    /**
     * Parse a value and return the corresponding enum value. Accepts any case and surrounding
     * spaces; a missing classifier gives null, an unknown one DEFAULT.
     * @param serverValue The value returned by the server, may be null
     * @return The corresponding enum value, or null
     */
    public static ShadeClassifier fromValue(final String serverValue) {
        if (serverValue == null) {
            return null;
        }
        final String value = serverValue.trim().toLowerCase(Locale.ENGLISH);
        for (ShadeClassifier classifier : ShadeClassifier.values()) {
            if (classifier.serverValue.equals(value)) {
                return classifier;
            }
        }
        return DEFAULT;
    }

    /**
     * Like fromValue, but a missing classifier gives DEFAULT too.
     */
    public static ShadeClassifier safeFromValue(final String serverValue) {
        final ShadeClassifier classifier = fromValue(serverValue);
        return classifier == null ? DEFAULT : classifier;
    }

    /**
     * @param serverValue The value returned by the server, may be null
     * @return The value as stored in the database, or null when there is none
     */
    public static String toCleanValue(final String serverValue) {
        final ShadeClassifier classifier = fromValue(serverValue);
        return classifier == null ? null : classifier.serverValue;
    }

    public String serverValue() {
        return serverValue;
    }
}
