package com.talrerel.quadenix.core.model.objects.runtime.views.configuration

import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.price.ConfigurationPrices
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType
import java.math.BigDecimal

/** A title row above some parts of a configuration, with their total price. */
abstract class ConfigurationViewPartsHeader(
    type: ConfigurationViewType,
    val configuration: Configuration,
    val parts: List<ConfigurationViewPart>,
) : ConfigurationViewItem<List<ConfigurationViewPart>>(type, parts) {

    abstract fun title(usage: Usage): String

    /** The parts' total price, or null when none of them has a price. */
    @JvmOverloads
    fun totalPrice(usage: Usage = Usage.CART): String? {
        var total: BigDecimal? = null
        for (part in parts) {
            val price = part.totalPrice() ?: continue
            total = (total ?: BigDecimal.ZERO).add(price)
        }
        return total?.let { ConfigurationPrices.format(it, configuration.catalog()) }
    }
}
