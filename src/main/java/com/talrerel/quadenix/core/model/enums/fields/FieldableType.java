package com.talrerel.quadenix.core.model.enums.fields;

import java.util.Locale;

/**
 * Identifies what kind of thing can be fielded.
 */
public enum FieldableType {
    /**
     * Simple 3D object
     */
    FURNITURE("furniture");

    /**
     * The string value
     */
    private final String serverValue;

    /**
     * Constructor.
     */
    FieldableType(final String serverValue) {
        this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Parse a value and return the corresponding {@link FieldableType}
     * @param serverValue The value returned by the server
     * @return The corresponding {@link FieldableType}
     */
    public static FieldableType fromValue(final String serverValue) {
        // FURNITURE is the only constant, so "furniture" is the only accepted value. A new
        // constant extends the accepted set with no change to this loop.
        for (FieldableType fieldableType : FieldableType.values()) {
            if (fieldableType.serverValue.equals(serverValue)) {
                return fieldableType;
            }
        }

        throw new IllegalArgumentException("Unrecognized fieldable type : " + serverValue);
    }

    /**
     * Null becomes "" and input is lower-cased before the exact match. Anything but "furniture",
     * in any case, throws IllegalArgumentException.
     */
    public static FieldableType safeFromValue(String toParse) {
        toParse = toParse == null ? "" : toParse;
        return fromValue(toParse.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Return the information needed in order to store and send data to the server
     *
     * @return The enum string value stored in the server
     */
    public String serverValue() {
        return serverValue;
    }
}
