package app.listeners

import android.content.Context
import app.preferences.Preferences
import com.talrerel.quadenix.core.model.objects.server.Catalog

class CatalogTitleProvider(private val catalog: Catalog) : (Context) -> String {
    /**
     * The title is read under a per-catalog key from Preferences.catalogTitleKey.
     */
    override fun invoke(context: Context): String = Preferences.getString(context, Preferences.catalogTitleKey(catalog))
}
