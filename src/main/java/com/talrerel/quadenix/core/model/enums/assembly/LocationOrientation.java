package com.talrerel.quadenix.core.model.enums.assembly;

import java.util.Locale;

/**
 * The side of its target an assembly location faces.
 */
public enum LocationOrientation {
    NONE("none"),
    FRONT("front"),
    BACK("back"),
    LEFT("left"),
    RIGHT("right"),
    TOP("top"),
    BOTTOM("bottom");

    /**
     * The string value
     */
    public final String serverValue;

    LocationOrientation(final String serverValue) {
        this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Parse a value and return the corresponding enum value. A location without an orientation
     * takes the one its internal id names ("left_door" faces LEFT), else NONE.
     * @param serverValue The value returned by the server, may be null
     * @param internalId The location's internal id, may be null
     * @return The corresponding enum value
     */
    public static LocationOrientation fromValue(final String serverValue, final String internalId) {
        if (serverValue == null || serverValue.isEmpty()) {
            if (internalId != null) {
                final String id = internalId.toLowerCase(Locale.ENGLISH);
                for (LocationOrientation orientation : LocationOrientation.values()) {
                    if (orientation != NONE && id.contains(orientation.serverValue)) {
                        return orientation;
                    }
                }
            }
            return NONE;
        }
        final String value = serverValue.toLowerCase(Locale.ENGLISH);
        for (LocationOrientation orientation : LocationOrientation.values()) {
            if (orientation.serverValue.equals(value)) {
                return orientation;
            }
        }
        throw new IllegalArgumentException("Unrecognized location orientation : " + serverValue
            + (internalId == null ? "" : " (location " + internalId + ")"));
    }
}
