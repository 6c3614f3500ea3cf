package com.talrerel.quadenix.core.model.enums.typing;

import java.util.Locale;

/**
 * The kind of an accessory, as the server classifies it. Unknown classifiers fall back to DEFAULT.
 */
public enum AccessoryClassifier {
    DEFAULT("default"),
    DOOR("door"),
    DRAWER("drawer"),
    SHELF("shelf"),
    HANDLE("handle"),
    FOOT("foot"),
    LIGHT("light");

    /**
     * The string value
     */
    public final String serverValue;

    AccessoryClassifier(final String serverValue) {
        this.serverValue = serverValue;
    }

    /**
     * Parse a value and return the corresponding enum value. Accepts any case and surrounding
     * spaces; a missing classifier gives null, an unknown one DEFAULT.
     * @param serverValue The value returned by the server, may be null
     * @return The corresponding enum value, or null
     */
    public static AccessoryClassifier fromValue(final String serverValue) {
        if (serverValue == null) {
            return null;
        }
        final String value = serverValue.trim().toLowerCase(Locale.ENGLISH);
        for (AccessoryClassifier classifier : AccessoryClassifier.values()) {
            if (classifier.serverValue.equals(value)) {
                return classifier;
            }
        }
        return DEFAULT;
    }

    /**
     * Like fromValue, but a missing classifier gives DEFAULT too.
     */
    public static AccessoryClassifier safeFromValue(final String serverValue) {
        final AccessoryClassifier classifier = fromValue(serverValue);
        return classifier == null ? DEFAULT : classifier;
    }

    /**
     * @param serverValue The value returned by the server, may be null
     * @return The value as stored in the database, or null when there is none
     */
    public static String toCleanValue(final String serverValue) {
        final AccessoryClassifier classifier = fromValue(serverValue);
        return classifier == null ? null : classifier.serverValue;
    }

    public String serverValue() {
        return serverValue;
    }
}
