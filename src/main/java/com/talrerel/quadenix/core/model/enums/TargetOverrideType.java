package com.talrerel.quadenix.core.model.enums;

import java.util.Locale;

/**
 * The kinds of items that may override the zones and locations of an accessory.
 */
public enum TargetOverrideType {
    FURNITURE("furniture"),
    ACCESSORY("accessory"),
    STRUCTURE("structure");

    /**
     * The string value
     */
    public final String serverValue;

    TargetOverrideType(final String serverValue) {
        this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Parse a value and return the corresponding enum value
     * @param serverValue The value returned by the server
     * @return The corresponding enum value
     */
    public static TargetOverrideType fromValue(final String serverValue) {
        for (TargetOverrideType value : TargetOverrideType.values()) {
            if (value.serverValue.equals(serverValue)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unrecognized TargetOverrideType : " + serverValue);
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
