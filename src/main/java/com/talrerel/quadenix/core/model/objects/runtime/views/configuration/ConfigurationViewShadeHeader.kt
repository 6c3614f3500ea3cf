/*
 * Labels the shade parts of a configuration. totalPrice, from ConfigurationViewPartsHeader, sums
 * the parts that have a price, and only the title is set here.
 */
package com.talrerel.quadenix.core.model.objects.runtime.views.configuration

import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.application.Strings
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType

/** The title row above a configuration's shades, with their total price. */
class ConfigurationViewShadeHeader(configuration: Configuration, parts: List<ConfigurationViewPart>) :
    ConfigurationViewPartsHeader(ConfigurationViewType.SHADE_HEADER, configuration, parts) {
    /**
     * Ignores usage, so the cart and the recap get the same text, the one ConfigurationViewPart
     * also uses as a shade row's title.
     */
    override fun title(usage: Usage): String = Model.instance().text(Strings.RECAP_SHADE_HEADER)
}
