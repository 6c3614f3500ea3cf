package com.talrerel.quadenix.core.model.enums.prices;

/**
 * How prices are laid out on the datasheet and in the recaps.
 */
public enum PriceDisplayFormat {
    /**
     * The price with its eco-tax detail, which the datasheet shows in a popup
     */
    DEFAULT(true),

    /**
     * The bare price, without eco-tax detail
     */
    WITHOUT_ECOTAX(false);

    /**
     * Whether the datasheet offers the price detail popup
     */
    public final boolean priceDetailPopupOnDatasheet;

    PriceDisplayFormat(final boolean priceDetailPopupOnDatasheet) {
        this.priceDetailPopupOnDatasheet = priceDetailPopupOnDatasheet;
    }
}
