package com.talrerel.quadenix.core.model.enums.catalog;

import java.util.Locale;

/**
 * The unit system a catalog gives its dimensions in.
 */
public enum MeasurementSystem {
    METRIC("metric"),
    IMPERIAL("imperial");

    /**
     * The string value
     */
    public final String serverValue;

    MeasurementSystem(final String serverValue) {
        this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Parse a value and return the corresponding enum value
     * @param serverValue The value returned by the server
     * @return The corresponding enum value
     */
    public static MeasurementSystem fromValue(final String serverValue) {
        for (MeasurementSystem value : MeasurementSystem.values()) {
            if (value.serverValue.equals(serverValue)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unrecognized MeasurementSystem : " + serverValue);
    }

    /**
     * Accepts any case. Null becomes "" and, like unknown values, throws IllegalArgumentException.
     */
    public static MeasurementSystem safeFromValue(String toParse) {
        toParse = toParse == null ? "" : toParse;
        return fromValue(toParse.toLowerCase(Locale.ENGLISH));
    }

    /**
     * @return The enum string value stored in the server and the database
     */
    public String serverValue() {
        return serverValue;
    }
}
