package app.listeners

import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.SenderFormResult
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture

/**
 * What a recap list asks of its screen.
 */
interface RecapListener {
    /** A variant of a recap line was chosen. */
    fun onVariantSelected()

    /** The answers of the sender form, when filled. */
    fun senderFormResult(): SenderFormResult?

    fun onFurnitureDatasheetRequiredFromRecap(furniture: ConfigurationViewFurniture)

    fun showDatasheet(configuration: Configuration)
}
