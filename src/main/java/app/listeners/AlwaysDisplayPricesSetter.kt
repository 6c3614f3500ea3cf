package app.listeners

import android.widget.CompoundButton
import app.preferences.Preferences
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.objects.server.Catalog

/**
 * Stores whether this catalog's prices are always shown in the preferred currency (read back by
 * CatalogTitleProvider), then clears the model cache so prices are computed again.
 */
class AlwaysDisplayPricesSetter(
    private val controller: SettingsController,
    private val catalog: Catalog
) : (CompoundButton, Boolean) -> Unit {
    override fun invoke(button: CompoundButton, checked: Boolean) {
        Preferences.putBoolean(controller.baseActivity!!, Preferences.catalogTitleKey(catalog), checked)
        Model.instance().clearCache()
    }
}
