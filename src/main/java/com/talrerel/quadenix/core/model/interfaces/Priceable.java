package com.talrerel.quadenix.core.model.interfaces;

import com.talrerel.quadenix.core.model.enums.prices.PriceDisplayMode;
import com.talrerel.quadenix.core.model.enums.prices.TaxMode;

import java.math.BigDecimal;

import kotlin.jvm.functions.Function1;

/**
 * Something with a price: a furniture, a part, a configuration. The amounts are null when the
 * server gives none.
 */
public interface Priceable {
    BigDecimal price();

    BigDecimal ecotax();

    BigDecimal ecomobilier();

    BigDecimal costPrice();

    BigDecimal startingPrice();

    BigDecimal startingEcotax();

    BigDecimal startingEcomobilier();

    BigDecimal startingPromoPrice();

    /**
     * @return The eco-furniture fee's code, or null
     */
    String ecomobilierCode();

    /**
     * Runs block on the prices as they must be shown.
     *
     * @param taxMode With or without taxes
     * @param ecotaxMode Whether the eco-tax is added into the price
     * @param ecomobilierMode Whether the eco-furniture fee is added into the price
     * @param coefficient The price coefficient to apply, or null for the catalog's
     * @param vat The VAT rate in percent, or null for the item's or its catalog's
     * @param block Reads the prices
     * @return What block returns
     */
    <T> T withPriceDisplayMode(TaxMode taxMode, PriceDisplayMode ecotaxMode, PriceDisplayMode ecomobilierMode,
                               BigDecimal coefficient, BigDecimal vat, Function1<? super Priceable, ? extends T> block);
}
