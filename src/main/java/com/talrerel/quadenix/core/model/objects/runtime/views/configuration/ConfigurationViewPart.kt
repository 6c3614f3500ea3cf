package com.talrerel.quadenix.core.model.objects.runtime.views.configuration

import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.application.Strings
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.price.ConfigurationPrices
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType
import com.talrerel.quadenix.core.model.objects.server.AssemblyLocation
import com.talrerel.quadenix.core.model.objects.server.BasePart
import com.talrerel.quadenix.core.model.objects.server.Photo
import java.math.BigDecimal

/**
 * An accessory or a shade of a configuration, used [count] times on it.
 *
 * @param unitPrice the part's price as shown, null when it has none or prices are hidden
 */
class ConfigurationViewPart(
    type: ConfigurationViewType,
    part: BasePart<*, *>,
    val configuration: Configuration,
    private val count: Int,
    private val unitPrice: BigDecimal?,
) : ConfigurationViewItem<BasePart<*, *>>(type, part) {

    /** The photo is shown flipped when the part stands on a mirrored location. */
    val isPhotoMirrorNeeded: Boolean
        get() = (content.parentTarget() as? AssemblyLocation)?.isMirroringXAxis() == true

    fun name(): String? = content.name()

    /** The kind of part: the title of the accessories or shades section. */
    fun title(): String = Model.instance().text(
        if (type == ConfigurationViewType.SHADE) Strings.RECAP_SHADE_HEADER else Strings.RECAP_ACCESSORY_HEADER
    )

    fun hasReference(): Boolean = !content.reference().isNullOrBlank()

    fun reference(usage: Usage): String? = content.reference()

    fun hasDescription(): Boolean = !content.description().isNullOrBlank()

    fun description(usage: Usage): String? = content.description()

    fun hasPhoto(): Boolean = content.photo() != null

    fun photo(): Photo? = content.photo()

    fun hasQuantity(): Boolean = count > 1

    /** " x3" for a part used three times. */
    fun quantity(usage: Usage): String = " x$count"

    fun hasUnitDetails(): Boolean = count > 1 && unitPrice != null

    /** The price of one part, for a part used several times. */
    fun unitDetails(usage: Usage): String? =
        unitPrice?.let { "$count x " + ConfigurationPrices.format(it, configuration.catalog()) }

    fun displayPartPrice(): Boolean = unitPrice != null && unitPrice.signum() != 0

    /** The price of all the uses of the part. */
    fun price(usage: Usage): String? =
        unitPrice?.let { ConfigurationPrices.format(it.multiply(BigDecimal(count)), configuration.catalog()) }

    fun totalPrice(): BigDecimal? = unitPrice?.multiply(BigDecimal(count))
}
