/*
 * Reads the preference string stored under the key that Preferences derives for this catalog, and
 * returns it typed as Any?.
 */
package app.listeners

import android.content.Context
import com.talrerel.quadenix.core.model.objects.server.Catalog
import app.preferences.Preferences

class GetCatalogSettingsAction(private val catalog: Catalog): (Context) -> Any? {
    override fun invoke(c: Context): Any? =
        Preferences.getString(c, Preferences.catalogKey(catalog))
}
