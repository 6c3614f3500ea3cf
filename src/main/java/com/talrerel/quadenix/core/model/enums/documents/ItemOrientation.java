package com.talrerel.quadenix.core.model.enums.documents;

import java.util.Locale;

/**
 * The screen orientation a photo version is made for.
 */
public enum ItemOrientation {
    PORTRAIT("portrait"),
    LANDSCAPE("landscape");

    /**
     * The string value
     */
    public final String serverValue;

    ItemOrientation(final String serverValue) {
        this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Parse a value and return the corresponding enum value
     * @param serverValue The value returned by the server
     * @return The corresponding enum value
     */
    public static ItemOrientation fromValue(final String serverValue) {
        for (ItemOrientation value : ItemOrientation.values()) {
            if (value.serverValue.equals(serverValue)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unrecognized ItemOrientation : " + serverValue);
    }

    /**
     * Accepts any case and gives the value as stored in the database. Null becomes "" and, like
     * unknown values, throws IllegalArgumentException.
     */
    public static String safeFromValue(String toParse) {
        toParse = toParse == null ? "" : toParse;
        return fromValue(toParse.toLowerCase(Locale.ENGLISH)).serverValue;
    }

    /**
     * @return The enum string value stored in the server and the database
     */
    public String serverValue() {
        return serverValue;
    }
}
