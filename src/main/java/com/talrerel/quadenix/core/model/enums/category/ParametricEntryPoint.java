package com.talrerel.quadenix.core.model.enums.category;

import java.util.Locale;

/**
 * The parametric product finder a category opens, if any.
 */
public enum ParametricEntryPoint {
    NONE("none"),
    DIMENSIONS("dimensions"),
    ITEM_COUNT("item_count"),
    ITEM_COUNT_OPTISSIME("item_count_optissime");

    /**
     * The string value
     */
    public final String serverValue;

    ParametricEntryPoint(final String serverValue) {
        this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Parse a value and return the corresponding enum value
     * @param serverValue The value returned by the server
     * @return The corresponding enum value
     */
    public static ParametricEntryPoint fromValue(final String serverValue) {
        for (ParametricEntryPoint value : ParametricEntryPoint.values()) {
            if (value.serverValue.equals(serverValue)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unrecognized ParametricEntryPoint : " + serverValue);
    }

    /**
     * Accepts any case. A category without an entry point (null or empty) gives NONE; an unknown
     * value throws IllegalArgumentException.
     */
    public static ParametricEntryPoint safeFromValue(String toParse) {
        if (toParse == null || toParse.isEmpty()) {
            return NONE;
        }
        return fromValue(toParse.toLowerCase(Locale.ENGLISH));
    }

    /**
     * @return The enum string value stored in the server and the database
     */
    public String serverValue() {
        return serverValue;
    }
}
