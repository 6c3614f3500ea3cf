package actions

import app.listeners.CatalogListener
import com.talrerel.quadenix.core.model.objects.server.Catalog

/**
 * What the catalog list reports to its screen: the catalog clicked, at its position.
 */
interface CatalogActions : CatalogListener {
    fun onCatalogClicked(catalog: Catalog?, category: Int)

    override fun onCatalogSelected(catalog: Catalog, position: Int) = onCatalogClicked(catalog, position)
}
