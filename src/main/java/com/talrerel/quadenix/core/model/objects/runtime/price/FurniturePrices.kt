package com.talrerel.quadenix.core.model.objects.runtime.price

import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.prices.PriceDisplayFormat
import com.talrerel.quadenix.core.model.enums.prices.PriceDisplayMode
import com.talrerel.quadenix.core.model.objects.server.Furniture

/**
 * The price of a furniture alone, as shown in the catalogue.
 */
object FurniturePrices {
    /** The furniture's price as shown, or null when prices are hidden or it has none. */
    @JvmStatic
    fun priceAsString(furniture: Furniture): String? {
        val catalog = furniture.catalog()
        if (!ConfigurationPrices.arePricesDisplayed(catalog)) return null
        val ecotaxMode =
            if (Model.instance().priceDisplayFormat() == PriceDisplayFormat.WITHOUT_ECOTAX) PriceDisplayMode.NOT_INCLUDED
            else PriceDisplayMode.INCLUDED
        val price = furniture.withPriceDisplayMode(
            catalog.priceDisplayMode(), ecotaxMode, ecotaxMode,
            Model.instance().correctedPriceCoefficient(catalog), null,
        ) { it.price() } ?: return null
        return ConfigurationPrices.format(price, catalog)
    }
}
