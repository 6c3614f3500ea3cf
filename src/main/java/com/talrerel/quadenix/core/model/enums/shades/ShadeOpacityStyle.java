package com.talrerel.quadenix.core.model.enums.shades;

import java.util.Locale;

/**
 * Blackout style of a definition options
 */
public enum ShadeOpacityStyle {
        /**
         * The option does not support blackout configuration
         */
        DEACTIVATED("blackout_support_deactivated"),

        /**
         * The option supports blackout configuration and is activated
         */
        ACTIVATED("blackout_support_activated"),

        /**
         * The option supports blackout configuration but is deactivated
         */
        ACTIVABLE("blackout_support_activable");

        /**
         * The string value
         */
        final private String serverValue;

        /**
         * Constructor.
         *
         * @param serverValue The string value for the server
         */
        private ShadeOpacityStyle(final String serverValue) {
            // Lower-cased with Locale.ENGLISH so the exact equals in fromValue does not depend on
            // the device locale.
            this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
        }

        /**
         * Parse a value and return the corresponding {@link ShadeOpacityStyle}
         * @param serverValue The value returned by the server
         * @return The corresponding {@link ShadeOpacityStyle}
         */
        public static ShadeOpacityStyle fromValue(final String serverValue) {
                for (ShadeOpacityStyle shadeOpacityStyle : ShadeOpacityStyle.values()) {
                        // Exact match. Callers of fromValue get IllegalArgumentException for null,
                        // unknown or upper-case values.
                        if (shadeOpacityStyle.serverValue.equals(serverValue)) {
                                return shadeOpacityStyle;
                        }
                }

                throw new IllegalArgumentException("Unrecognized shade opacity style : " + serverValue);
        }

    /**
     * Never throws. Null, empty and unknown values all fall back to DEACTIVATED, so a missing
     * server value reads as no blackout support.
     */
    public static ShadeOpacityStyle safeFromValue(String toParse) {
        toParse = toParse == null ? "" : toParse;
        toParse = toParse.toLowerCase(Locale.ENGLISH);

        try {
            return fromValue(toParse);
        }
        catch (IllegalArgumentException illegalArgumentException) {
            // DEACTIVATED doubles as the default, so a parse failure and an explicit
            // "blackout_support_deactivated" look the same afterwards.
            return DEACTIVATED;
        }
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
