package app.listeners

import android.content.Context
import app.preferences.Preferences
import com.talrerel.quadenix.core.model.objects.server.Catalog

/**
 * The price coefficient of this catalog: the one SetCatalogPrice stored, else the catalog's own.
 */
class CoefficientReader(private val catalog: Catalog) : (Context) -> Double {
    override fun invoke(context: Context): Double =
        Preferences.getOptionalFloat(Preferences.catalogKey(catalog, "CATALOG_PRICE_COEFFICIENT"), context)?.toDouble()
            ?: catalog.priceCoefficient().toDouble()
}
