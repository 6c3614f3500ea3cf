package com.talrerel.quadenix.core.model.enums.fields;

import java.util.Locale;

/**
 * The different simplified type furniture field
 * (Text/Numeric is a simplified abstraction of our inner type system)
 */
public enum FieldType {
    /**
     * Field whose value is numeric
     */
    NUMERIC("numeric"),

    /**
     * Field whose value is plain text
     */
    TEXT("text");

    /**
     * The string value
     */
    private final String serverValue;

    /**
     * Constructor.
     */
    FieldType(final String serverValue) {
        // Lower-cased with Locale.ENGLISH so the exact equals in fromValue does not depend on the
        // device locale.
        this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Parse a value and return the corresponding {@link FieldType}
     * @param serverValue The value returned by the server
     * @return The corresponding {@link FieldType}
     */
    public static FieldType fromValue(final String serverValue) {
        for (FieldType fieldType : FieldType.values()) {
            if (fieldType.serverValue.equals(serverValue)) {
                return fieldType;
            }
        }

        // Reached for null, empty or differently-cased input such as "TEXT". safeFromValue accepts
        // any case.
        throw new IllegalArgumentException("Unrecognized field type : " + serverValue);
    }

    /**
     * Maps null to "" and lower-cases, so "Numeric" gives NUMERIC. Null and unknown values still
     * throw.
     */
    public static FieldType safeFromValue(String toParse) {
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
