package com.talrerel.quadenix.core.model.enums.shades;

import java.util.Locale;

/**
 * The rotation style of a shade configuration.<br>
 * From the definition tree part:<br><ul>
 *     <li>Create a <code>Option</code> object if needed.</li>
 *     <li>If there is no variable to activate the rotation, then it's either 100% deactivated
 *        or a constant activation without selection</li>
 * </ul>
 */
public enum ShadeRotationStyle {
        /**
         * Rotation variable of the shade definition is not declared and thus completely deactivated
         */
        DEACTIVATED("shade_rotation_deactivated"),

        /**
         * The rotation is activated for the definition
         */
        ACTIVATED("shade_rotation_activated"),

        /**
         * The rotation is evaluated with variable from the current definition but is deactivated
         */
        ACTIVABLE("shade_rotation_activable");

        /**
         * The string value
         */
        final private String serverValue;

        /**
         * Constructor.
         *
         * @param serverValue The string value for the server
         */
        private ShadeRotationStyle(final String serverValue) {
            // Lower-cased with Locale.ENGLISH so fromValue's case-sensitive equals matches what
            // safeFromValue passes in.
            this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
        }

        /**
         * Parse a value and return the corresponding {@link ShadeRotationStyle}
         * @param serverValue The value returned by the server
         * @return The corresponding {@link ShadeRotationStyle}
         */
        public static ShadeRotationStyle fromValue(final String serverValue) {
                for (ShadeRotationStyle shadeRotationStyle : ShadeRotationStyle.values()) {
                        // Exact match. Null, upper-case and unknown values reach the exception
                        // below.
                        if (shadeRotationStyle.serverValue.equals(serverValue)) {
                                return shadeRotationStyle;
                        }
                }

                throw new IllegalArgumentException("Unrecognized shade rotation style : " + serverValue);
        }

    /**
     * Unlike most parsers here, this one never throws. "SHADE_ROTATION_ACTIVATED" gives ACTIVATED,
     * and null, empty or unrecognised input gives DEACTIVATED.
     */
    public static ShadeRotationStyle safeFromValue(String toParse) {
        toParse = toParse == null ? "" : toParse;
        toParse = toParse.toLowerCase(Locale.ENGLISH);

        try {
            return fromValue(toParse);
        }
        catch (IllegalArgumentException illegalArgumentException) {
            // A parse failure becomes DEACTIVATED, the same as an explicit
            // "shade_rotation_deactivated", so rotation stays off when the server value is
            // missing.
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
