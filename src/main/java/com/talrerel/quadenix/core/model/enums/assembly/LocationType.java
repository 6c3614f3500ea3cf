package com.talrerel.quadenix.core.model.enums.assembly;

import java.util.Locale;

/**
 * The sides of an assembly link: a male location of an accessory goes into a female location of its target.
 */
public enum LocationType {
    MALE("male"),
    FEMALE("female");

    /**
     * The string value
     */
    public final String serverValue;

    LocationType(final String serverValue) {
        this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Parse a value and return the corresponding enum value
     * @param serverValue The value returned by the server
     * @return The corresponding enum value
     */
    public static LocationType fromValue(final String serverValue) {
        for (LocationType value : LocationType.values()) {
            if (value.serverValue.equals(serverValue)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unrecognized LocationType : " + serverValue);
    }

    /**
     * Accepts any case. Null becomes "" and, like unknown values, throws IllegalArgumentException.
     */
    public static LocationType safeFromValue(String toParse) {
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
