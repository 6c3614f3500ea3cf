package com.talrerel.quadenix.core.model.enums.prices;

import java.util.Locale;

/**
 * Whether a price is given with or without taxes.
 */
public enum TaxMode {
    WITH_TAX("with_tax"),
    WITHOUT_TAX("without_tax");

    /**
     * The string value
     */
    public final String serverValue;

    TaxMode(final String serverValue) {
        this.serverValue = serverValue;
    }

    /**
     * Parse a value and return the corresponding enum value. Accepts any case; a missing value
     * gives WITH_TAX, the server's default.
     * @param serverValue The value returned by the server
     * @return The corresponding enum value
     */
    public static TaxMode fromValue(final String serverValue) {
        if (serverValue == null || serverValue.isEmpty()) {
            return WITH_TAX;
        }
        final String value = serverValue.toLowerCase(Locale.ENGLISH);
        for (TaxMode mode : TaxMode.values()) {
            if (mode.serverValue.equals(value)) {
                return mode;
            }
        }
        throw new IllegalArgumentException("Unrecognized tax mode : " + serverValue);
    }

    /**
     * @param withTaxes Whether the value is stored with taxes
     * @return WITH_TAX for true, WITHOUT_TAX for false
     */
    public static TaxMode fromValue(final boolean withTaxes) {
        return withTaxes ? WITH_TAX : WITHOUT_TAX;
    }

    public String serverValue() {
        return serverValue;
    }
}
