package com.talrerel.quadenix.core.model.enums.fields;

import java.util.Locale;

/**
 * A search real_field enum to be used as on/off toggle in the search page filter screen.
 */
public enum FieldSearchType {
    /**
     * Search functionality not activated for the {@link Field}
     */
    DISABLED("disabled", false),

    /**
     * Expecting a search string, filter furnitures whose text real_field value contains it
     */
    CONTAINS("contains", true),

    /**
     * Expecting two search values min and max, filter furnitures that have at least one value between those bounds
     */
    MINMAX("min_max", true);

    /**
     * Whether the search is enabled for this type
     */
    private final boolean isEnabled;

    /**
     * The string value
     */
    private final String serverValue;

    /**
     * Constructor.
     */
    private FieldSearchType (final String serverValue, boolean isEnabled) {
        // Stored lower-cased with Locale.ENGLISH so the case-sensitive equals in fromValue matches
        // what safeFromValue produces. The fixed locale stops "I" from becoming a dotless i under
        // a Turkish default locale.
        this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
        this.isEnabled = isEnabled;
    }

    /**
     * Parse a value and return the corresponding {@link FieldSearchType}
     * @param serverValue The value returned by the server
     * @return The corresponding {@link FieldSearchType}
     */
    public static FieldSearchType fromValue(final String serverValue) {
        for (FieldSearchType fieldSearchType : FieldSearchType.values()) {
            // Case-sensitive match. Null never equals a constant, so it falls through to the
            // exception.
            if (fieldSearchType.serverValue.equals(serverValue)) {
                return fieldSearchType;
            }
        }

        throw new IllegalArgumentException("Unrecognized field search type : " + serverValue);
    }

    /**
     * Null becomes "" and input is lower-cased, so "MIN_MAX" resolves to MINMAX. Null, empty and
     * unknown values still throw IllegalArgumentException.
     */
    public static FieldSearchType safeFromValue(String toParse) {
        toParse = toParse == null ? "" : toParse;
        return fromValue(toParse.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Return if the search field is enabled
     *
     * @return Whether the field is enabled
     */
    public final boolean isEnabled() {
        return isEnabled;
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
