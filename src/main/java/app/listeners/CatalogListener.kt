package app.listeners

import com.talrerel.quadenix.core.model.objects.server.Catalog

/**
 * Told when a catalog of a catalog list is chosen.
 */
interface CatalogListener {
    fun onCatalogSelected(catalog: Catalog, position: Int)
}
