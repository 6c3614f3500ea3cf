package com.talrerel.quadenix.core.model.enums.documents;

import java.util.Locale;

/**
 * The kinds of files a document holds.
 */
public enum FileType {
    PHOTO("photo"),
    VIDEO("video"),
    MODEL("model"),
    PARAM("param"),
    TEXTURE("texture"),
    ANCHOR("anchor"),
    TTF("ttf"),
    XMLFILE("xmlfile"),
    DATFILE("datfile"),
    BIN("bin"),
    PDF("pdf");

    /**
     * The string value
     */
    public final String serverValue;

    FileType(final String serverValue) {
        this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Parse a value and return the corresponding enum value
     * @param serverValue The value returned by the server
     * @return The corresponding enum value
     */
    public static FileType fromValue(final String serverValue) {
        for (FileType value : FileType.values()) {
            if (value.serverValue.equals(serverValue)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unrecognized FileType : " + serverValue);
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
