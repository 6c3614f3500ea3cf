package app.listeners

import android.content.Context
import app.preferences.Preferences
import com.talrerel.quadenix.core.model.objects.server.Catalog

class CatalogTitleProvider(private val catalog: Catalog) : (Context) -> Boolean {
    /**
     * The always-display-prices flag is read under a per-catalog key from Preferences.catalogTitleKey.
     */
    override fun invoke(context: Context): Boolean = Preferences.getBoolean(context, Preferences.catalogTitleKey(catalog))
}
