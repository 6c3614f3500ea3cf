package com.talrerel.quadenix.core.model.enums.furniture;

import java.util.Locale;

/**
 * These constants carry no server string and have no parser. Only the nested ServerTabs maps
 * server values.
 */
public enum FurnitureDescTabs {
    DIVIDER, DETAILS, DETAILS_MORE, FULL_DESC, ALBUM;

    /**
     * The different descriptions tabs the server can send to use
     */
    public enum ServerTabs {
        /**
         * Photos of the furniture
         */
        ALBUM("album"),

        /**
         * Details such as dimensions of the furniture
         */
        DETAILS("details"),

        /**
         * Additional details of the furniture
         */
        MORE_DETAILS("more_details"),

        /**
         * Simple presentation of the furniture
         */
        PRESENTATION("presentation");

        /**
         * The string value
         */
        private final String serverValue;

        /**
         * Constructor.
         */
        private ServerTabs(final String serverValue) {
            this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
        }

        /**
         * Parse a value and return the corresponding {@link ServerTabs}
         * @param serverValue The value to parse (the exact value returned by the server, not using any uppercase, only for
         *                    example 'album', 'details', ...)
         * @return The corresponding value from the enum, or throwing a {@link IllegalArgumentException} if
         *              it does not exist
         */
        public static ServerTabs fromValue(String serverValue) {
            // Null is turned into "" here, so null input throws IllegalArgumentException rather
            // than NullPointerException.
            serverValue = serverValue == null ? "" : serverValue;

            for (ServerTabs value : ServerTabs.values()) {
                // Matching ignores case, so "Album" and "ALBUM" also resolve to ALBUM.
                if (value.serverValue.equalsIgnoreCase(serverValue)) {
                    return value;
                }
            }

            throw new IllegalArgumentException("Unrecognized furniture description tab : " + serverValue);
        }

        /**
         * Gives the same results as fromValue, which already handles null and ignores case.
         * Unknown values still throw.
         */
        public static ServerTabs safeFromValue(String toParse) {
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
}
