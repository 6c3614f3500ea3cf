package com.talrerel.quadenix.core.model.enums.prices;

import java.util.Locale;

/**
 * The different possible application type for prices
 */
public enum Application {
        /**
         * Application on accessories type
         */
        ACCESSORIES("accessories"),

        /**
         * Application set on all condition except one (usually one by target)
         */
        ALL_BUT_ONE_BY_TARGET("all_but_one_by_target"),

        /**
         * Application once by configurations
         */
        ONCE_BY_CONFIGURATION("once_by_configuration");

        /**
         * The string value
         */
        final private String serverValue;

        /**
         * Constructor.
         *
         * @param serverValue The string value for the server
         */
        private Application(final String serverValue) {
            // Lower-cased with Locale.ENGLISH, independent of the device locale, so the exact
            // equals in fromValue stays stable.
            this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
        }

        /**
         * Parse a value and return the corresponding {@link Application}
         * @param serverValue The value returned by the server
         * @return The corresponding {@link Application}
         */
        public static Application fromValue(final String serverValue) {
                for (Application application : Application.values()) {
                        // Case-sensitive. Null and values in another case fall through to the
                        // exception.
                        if (application.serverValue.equals(serverValue)) {
                                return application;
                        }
                }

                throw new IllegalArgumentException("Unrecognized application : " + serverValue);
        }

    /**
     * Null becomes "" and input is lower-cased, so "ONCE_BY_CONFIGURATION" gives
     * ONCE_BY_CONFIGURATION. Unknown, empty and null input still throw IllegalArgumentException,
     * so callers needing a fallback must catch it.
     */
    public static Application safeFromValue(String toParse) {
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
