package com.talrerel.quadenix.core.model.enums;

import java.util.Locale;

/**
 * The orders the server gives for the items of a catalog (furnitures, accessories, shades...).
 */
public enum SortingOrder {
    /**
     * No order given: the data layer keeps its own default (the items' positions)
     */
    DEFAULT("default"),
    POSITION("position"),
    NAME_ASC("name_asc"),
    NAME_DSC("name_desc"),
    PRICE_ASC("price_asc"),
    PRICE_DSC("price_desc"),
    FAMILY_ASC("family_asc"),
    FAMILY_DSC("family_desc");

    /**
     * The string value
     */
    private final String serverValue;

    SortingOrder(final String serverValue) {
        this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Parse a value and return the corresponding enum value
     * @param serverValue The value returned by the server
     * @return The corresponding enum value
     */
    public static SortingOrder fromValue(final String serverValue) {
        for (SortingOrder order : SortingOrder.values()) {
            if (order.serverValue.equals(serverValue)) {
                return order;
            }
        }
        throw new IllegalArgumentException("Unrecognized sorting order : " + serverValue);
    }

    /**
     * Accepts any case. A missing, empty or unknown order gives DEFAULT, so a catalog without an
     * order for some items still loads.
     */
    public static SortingOrder safeFromValue(final String toParse) {
        if (toParse == null || toParse.isEmpty()) {
            return DEFAULT;
        }
        try {
            return fromValue(toParse.toLowerCase(Locale.ENGLISH));
        } catch (IllegalArgumentException e) {
            return DEFAULT;
        }
    }

    /**
     * @return The enum string value stored in the database
     */
    public String serverValue() {
        return serverValue;
    }
}
