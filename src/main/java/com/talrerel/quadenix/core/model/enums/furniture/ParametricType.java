package com.talrerel.quadenix.core.model.enums.furniture;

import java.util.Locale;

/**
 * The different parametric types for furnitures
 */
public enum ParametricType {
    OPTIMUM_CLASSIC("optimum_classic"),
    OPTIMUM_OPTISSIME("optimum_optissime");

    /**
     * The string value
     */
    private final String serverValue;

    /**
     * Constructor.
     *
     * @param serverValue The string value for the server
     */
    private ParametricType(final String serverValue) {
        // Stored lower-cased so fromValue's case-sensitive equals matches the output of
        // safeFromValue.
        this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Parse a value and return the corresponding {@link ParametricType}
     * @param serverValue The value returned by the server
     * @return The corresponding {@link ParametricType}
     */
    public static ParametricType fromValue(final String serverValue) {
        for (ParametricType parametricType : ParametricType.values()) {
            // Exact match only. "OPTIMUM_CLASSIC" or null throws IllegalArgumentException here.
            if (parametricType.serverValue.equals(serverValue)) {
                return parametricType;
            }
        }

        throw new IllegalArgumentException("Unrecognized parametric type : " + serverValue);
    }

    /**
     * Null becomes "" and input is lower-cased with Locale.ENGLISH, so "Optimum_Classic" gives
     * OPTIMUM_CLASSIC. Unknown values still throw.
     */
    public static ParametricType safeFromValue(String toParse) {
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
