/*
 * Builds the banner row that offers another product for a configuration. The configuration is the
 * row's content and gives the name and main photo, while the title comes from the model's string
 * table.
 */
package com.talrerel.quadenix.core.model.objects.runtime.views.configuration

import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.application.Strings
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType

/** A row offering to switch the configuration to another product, showing the current one. */
class ConfigurationViewProductChooser(configuration: Configuration) :
    ConfigurationViewItem<Configuration>(ConfigurationViewType.PRODUCT_CHOOSER, configuration) {

    /**
     * Ignores usage, so the cart and the recap show the same name.
     */
    fun name(usage: Usage): String? = content.name()

    fun title(): String = Model.instance().text(Strings.CONFIGURATOR_BANNER_PRODUCT_CHOOSER_TITLE)

    /**
     * hasPhoto and photo read the same mainPhoto(), which here is a string, not a Photo, and so
     * they always agree.
     */
    fun hasPhoto(): Boolean = content.mainPhoto() != null

    fun photo(): String? = content.mainPhoto()
}
