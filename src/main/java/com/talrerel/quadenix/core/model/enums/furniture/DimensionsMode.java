package com.talrerel.quadenix.core.model.enums.furniture;

import java.util.Locale;

/**
 * Which dimensions of a furniture the datasheet and the configurator give: its own (x, y, z) or
 * its overall ones (x, y, z overall, with the excesses).
 */
public enum DimensionsMode {
    STANDARD("standard"),
    OVERALL("overall");

    /**
     * The string value
     */
    public final String serverValue;

    DimensionsMode(final String serverValue) {
        this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Parse a value and return the corresponding enum value. Accepts any case; a furniture without
     * a mode (null or empty) uses STANDARD.
     * @param serverValue The value returned by the server
     * @return The corresponding enum value
     */
    public static DimensionsMode fromValue(final String serverValue) {
        if (serverValue == null || serverValue.isEmpty()) {
            return STANDARD;
        }
        final String value = serverValue.toLowerCase(Locale.ENGLISH);
        for (DimensionsMode mode : DimensionsMode.values()) {
            if (mode.serverValue.equals(value)) {
                return mode;
            }
        }
        throw new IllegalArgumentException("Unrecognized dimensions mode : " + serverValue);
    }
}
