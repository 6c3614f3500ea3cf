package com.talrerel.quadenix.core.model.objects.runtime.price

import com.talrerel.quadenix.core.model.interfaces.Priceable
import java.math.BigDecimal

/**
 * One of the amounts a [Priceable] gives. [isAmount] tells the price amounts (to which a shade's
 * "percent of the furniture price" applies) from the taxes that come on top (eco-tax, eco-furniture
 * fee), which such a shade does not carry.
 */
enum class PriceField(val isAmount: Boolean) {
    PRICE(true),
    ECOTAX(false),
    ECOMOBILIER(false),
    COST_PRICE(true),
    STARTING_PRICE(true),
    STARTING_ECOTAX(false),
    STARTING_ECOMOBILIER(false),
    STARTING_PROMO_PRICE(true);

    fun read(priceable: Priceable): BigDecimal? = when (this) {
        PRICE -> priceable.price()
        ECOTAX -> priceable.ecotax()
        ECOMOBILIER -> priceable.ecomobilier()
        COST_PRICE -> priceable.costPrice()
        STARTING_PRICE -> priceable.startingPrice()
        STARTING_ECOTAX -> priceable.startingEcotax()
        STARTING_ECOMOBILIER -> priceable.startingEcomobilier()
        STARTING_PROMO_PRICE -> priceable.startingPromoPrice()
    }
}
