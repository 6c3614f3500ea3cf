package com.talrerel.quadenix.core.model.objects.runtime.views.configuration

import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.price.ConfigurationPrices
import com.talrerel.quadenix.core.model.objects.runtime.price.FurniturePrices
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType
import com.talrerel.quadenix.core.model.objects.server.FurnitureVariant

/**
 * The furniture row of a configuration's recap or cart entry, with the variants the furniture can
 * be switched to.
 */
class ConfigurationViewFurniture(
    val configuration: Configuration,
    private val variants: List<FurnitureVariant>,
    private var selectedVariant: FurnitureVariant?,
) : ConfigurationViewItem<Configuration>(ConfigurationViewType.FURNITURE, configuration) {

    /** The variants offered and the one chosen (null when none is). */
    data class Variants(val selected: FurnitureVariant?, val variants: List<FurnitureVariant>) : java.io.Serializable

    private val furniture get() = configuration.furniture()

    val isDisplayable: Boolean
        get() = configuration.canBeDisplayed()

    fun name(): String? = configuration.name()

    fun hasReference(): Boolean = !configuration.reference().isNullOrBlank()

    fun reference(usage: Usage): String? = configuration.reference()

    fun hasDescription(): Boolean = !furniture?.description().isNullOrBlank()

    fun description(usage: Usage): String? = furniture?.description()

    fun hasPhoto(): Boolean = configuration.mainPhoto() != null

    fun photo(): String? = configuration.mainPhoto()

    fun hasDatasheet(): Boolean = furniture?.hasDatasheet() == true

    /** The configuration the datasheet opens on. */
    fun configurationForDatasheet(): Configuration = configuration

    /** The furniture's own price, without its parts, or null. */
    fun price(): String? = furniture?.let { FurniturePrices.priceAsString(it) }

    /** The whole configuration's price, "" when not shown. */
    fun configurationPrice(usage: Usage): String = ConfigurationPrices.priceAsString(configuration) ?: ""

    fun hasVariants(): Boolean = variants.size > 1

    fun availableVariants(): Variants = Variants(selectedVariant, variants)

    fun selectVariant(variant: FurnitureVariant) {
        if (variant in variants) selectedVariant = variant
    }
}
