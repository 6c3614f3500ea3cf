package app.listeners

import android.widget.CompoundButton
import app.preferences.Preferences
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.objects.server.Catalog

/**
 * Stores the checked state of a catalog switch in the [SettingsController] and clears the model cache.
 *
 * @param [screen] the settings screen holding the activity
 * @param [catalog] the [Catalog] attached to the switch
 */
class CatalogToggleListener(
        private val screen: SettingsController,
        private val catalog: Catalog
) : (CompoundButton, Boolean) -> Unit {
    override fun invoke(compoundButton: CompoundButton, pressed: Boolean) {
        // The key is built per catalog, so each switch keeps its own flag. baseActivity must be
        // non-null here, or the !! throws.
        Preferences.putBoolean(screen.baseActivity!!, Preferences.catalogEnabledKey(catalog), pressed);
        // The cache is cleared only after the new value is written.
        Model.instance().clearCache();
    }
}
