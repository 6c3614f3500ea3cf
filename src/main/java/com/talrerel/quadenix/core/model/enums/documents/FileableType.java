package com.talrerel.quadenix.core.model.enums.documents;

import java.util.Locale;

/**
 * The kinds of items a document or a photo version belongs to.
 */
public enum FileableType {
    FURNITURE("furniture"),
    THEME("theme"),
    STRUCTURE("structure"),
    ASSEMBLY_THEME("accessorization::theme"),
    SHORTCUT("shortcut"),
    CATEGORY("category"),
    SHADE("shade"),
    POINT_OF_INFORMATION("pointofinformation"),
    CATALOG("catalog"),
    CAPTURE("capture"),
    MARKERSET("markerset"),
    HOMEPAGE("homepage"),
    ACCESSORY("accessory"),
    TREND("trend"),
    COLLECTION("collection"),
    VIDEO("video"),
    SLIDE("slide");

    /**
     * The string value
     */
    public final String serverValue;

    FileableType(final String serverValue) {
        this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Parse a value and return the corresponding enum value
     * @param serverValue The value returned by the server
     * @return The corresponding enum value
     */
    public static FileableType fromValue(final String serverValue) {
        for (FileableType value : FileableType.values()) {
            if (value.serverValue.equals(serverValue)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unrecognized FileableType : " + serverValue);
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
