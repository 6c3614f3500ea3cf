package com.talrerel.quadenix.core.model.enums.furniture;

import java.util.Locale;

/**
 * The possible states of a furniture regarding collision
 */
public enum CollisionStatus {
    /**
     * The furniture is in a collision-less position
     */
    NO_COLLISION("no_collision"),

    /**
     * The furniture is in a position colliding only with other tight bounding box
     */
    BOX("box_collision"),

    /**
     * THe furniture is in a position colliding with exact convex collision
     */
    CONVEX("convex_collision");

    /**
     * The string value
     */
    private final String serverValue;

    /**
     * Constructor.
     */
    CollisionStatus(final String serverValue) {
        // Lower-cased with Locale.ENGLISH so fromValue's equals and safeFromValue's lower-casing
        // agree on every locale.
        this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Parse a value and return the corresponding enum value
     * @param serverValue The value returned by the server
     * @return The corresponding enum value
     */
    public static CollisionStatus fromValue(final String serverValue) {
        for (CollisionStatus status : CollisionStatus.values()) {
            // Server strings differ from constant names: "box_collision" maps to BOX, while "box"
            // or "BOX" throws.
            if (status.serverValue.equals(serverValue)) {
                return status;
            }
        }

        throw new IllegalArgumentException("Unrecognized collision status : " + serverValue);
    }

    /**
     * Accepts any case, e.g. "CONVEX_COLLISION" gives CONVEX. Null becomes "" and, like unknown
     * values, throws IllegalArgumentException.
     */
    public static CollisionStatus safeFromValue(String toParse) {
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
