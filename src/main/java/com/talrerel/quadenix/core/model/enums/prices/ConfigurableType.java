package com.talrerel.quadenix.core.model.enums.prices;

import java.util.Locale;

/**
 * The possible types of configurations linked to prices
 */
public enum ConfigurableType {
    /**
     * Price linked to a shade
     */
    SHADE("shade");

    /**
     * The string value
     */
    private final String serverValue;

    /**
     * Constructor.
     *
     * @param serverName The string value for the server
     */
    private ConfigurableType(final String serverName) {
        // Lower-cased with Locale.ENGLISH so lookups do not depend on the default locale.
        this.serverValue = serverName.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Parse a value and return the corresponding {@link ConfigurableType}
     * @param serverValue The value returned by the server
     * @return The corresponding {@link ConfigurableType}
     */
    public static ConfigurableType fromValue(final String serverValue) {
        for (ConfigurableType configurableType : ConfigurableType.values()) {
            // "shade" is the only accepted value. Anything else, including null and "SHADE",
            // throws.
            if (configurableType.serverValue.equals(serverValue)) {
                return configurableType;
            }
        }

        throw new IllegalArgumentException("Unrecognized configurable type : " + serverValue);
    }

    /**
     * Lower-cases first, so "Shade" and "SHADE" resolve to SHADE. Null becomes "" and throws like
     * any unknown value.
     */
    public static ConfigurableType safeFromValue(String toParse) {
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
