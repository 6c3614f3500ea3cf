package app.listeners

import android.content.Context
import app.preferences.Preferences
import com.talrerel.quadenix.core.model.objects.server.Catalog

/**
 * Whether prices are shown for this catalog: the flag CatalogToggleListener stores.
 */
class PriceDisplayReader(private val catalog: Catalog) : (Context) -> Boolean {
    override fun invoke(context: Context): Boolean =
        Preferences.getBoolean(context, Preferences.catalogEnabledKey(catalog))
}
