package com.talrerel.quadenix.core.model.enums.typing;

import java.util.Locale;

/**
 * The kind of a furniture, as the server classifies it. Unknown classifiers fall back to DEFAULT.
 */
public enum FurnitureClassifier {
    DEFAULT("default"),
    ROOM("room"),
    MODULE("module"),
    PARAMETRIC("parametric");

    /**
     * The string value
     */
    public final String serverValue;

    FurnitureClassifier(final String serverValue) {
        this.serverValue = serverValue;
    }

    /**
     * Parse a value and return the corresponding enum value. Accepts any case and surrounding
     * spaces; a missing classifier gives null, an unknown one DEFAULT.
     * @param serverValue The value returned by the server, may be null
     * @return The corresponding enum value, or null
     */
    public static FurnitureClassifier fromValue(final String serverValue) {
        if (serverValue == null) {
            return null;
        }
        final String value = serverValue.trim().toLowerCase(Locale.ENGLISH);
        for (FurnitureClassifier classifier : FurnitureClassifier.values()) {
            if (classifier.serverValue.equals(value)) {
                return classifier;
            }
        }
        return DEFAULT;
    }

    /**
     * Like fromValue, but a missing classifier gives DEFAULT too.
     */
    public static FurnitureClassifier safeFromValue(final String serverValue) {
        final FurnitureClassifier classifier = fromValue(serverValue);
        return classifier == null ? DEFAULT : classifier;
    }

    /**
     * @param serverValue The value returned by the server, may be null
     * @return The value as stored in the database, or null when there is none
     */
    public static String toCleanValue(final String serverValue) {
        final FurnitureClassifier classifier = fromValue(serverValue);
        return classifier == null ? null : classifier.serverValue;
    }

    public String serverValue() {
        return serverValue;
    }
}
