package com.talrerel.quadenix.core.model.enums.prices;

import java.util.Locale;

/**
 * The possible variables for price reductions
 */
public enum Variable {
        /**
         * Ignore the price, making it free
         */
        IGNORE_PRICE("ignore_price"),

        /**
         * Substract a percentage of the furniture price
         */
        PERCENT_FURNITURE_PRICE("percent_furniture_price");

        /**
         * The string value
         */
        final private String serverValue;

        /**
         * Constructor.
         *
         * @param serverValue The string value for the server
         */
        private Variable(final String serverValue) {
            // Lower-cased with Locale.ENGLISH so the exact equals in fromValue matches
            // safeFromValue's output on every locale.
            this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
        }

        /**
         * Parse a value and return the corresponding {@link Variable}
         * @param serverValue The value returned by the server
         * @return The corresponding {@link Variable}
         */
        public static Variable fromValue(final String serverValue) {
                for (Variable variable : Variable.values()) {
                        // Case-sensitive. "IGNORE_PRICE" or null falls through to the exception.
                        if (variable.serverValue.equals(serverValue)) {
                                return variable;
                        }
                }

                throw new IllegalArgumentException("Unrecognized variable : " + serverValue);
        }

    /**
     * Null becomes "" and input is lower-cased, so "Percent_Furniture_Price" gives
     * PERCENT_FURNITURE_PRICE. Null, empty and unknown values still throw
     * IllegalArgumentException.
     */
    public static Variable safeFromValue(String toParse) {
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
