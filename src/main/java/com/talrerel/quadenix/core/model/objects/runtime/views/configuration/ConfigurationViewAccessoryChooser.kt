/*
 * Builds the banner row that opens the accessory chooser for a target. Its texts come from the
 * model's string table, and the accessory now on the target, when there is one, gives the name and
 * photo.
 */
package com.talrerel.quadenix.core.model.objects.runtime.views.configuration

import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.application.Strings
import com.talrerel.quadenix.core.model.objects.runtime.configuration.ConfigurableTarget
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.Photo

/** A row offering to choose the accessory of a target, showing the accessory now on it (if any). */
class ConfigurationViewAccessoryChooser(target: ConfigurableTarget, private val current: Accessory?) :
    ConfigurationViewItem<ConfigurableTarget>(ConfigurationViewType.ACCESSORY_CHOOSER, target) {

    /**
     * Ignores usage. With no current accessory, the name falls back to the chooser's title text,
     * so it is only null when that text is.
     */
    fun name(usage: Usage): String? = current?.name() ?: Model.instance().text(Strings.PART_CHOOSER_ACCESSORY_TITLE)

    fun title(): String = Model.instance().text(Strings.CONFIGURATOR_BANNER_ACCESSORY_CHOOSER_TITLE)

    /**
     * hasPhoto and photo read the same current?.photo(), so they always agree; with no accessory
     * they give false and null.
     */
    fun hasPhoto(): Boolean = current?.photo() != null

    fun photo(): Photo? = current?.photo()
}
