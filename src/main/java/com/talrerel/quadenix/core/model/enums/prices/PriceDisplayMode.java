package com.talrerel.quadenix.core.model.enums.prices;

/**
 * How a tax that comes on top of a price (eco-tax, eco-furniture fee) is shown with it.
 */
public enum PriceDisplayMode {
    /**
     * Added into the price shown
     */
    INCLUDED,

    /**
     * Kept out of the price shown
     */
    NOT_INCLUDED
}
