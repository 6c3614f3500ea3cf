package app.callbacks

import com.talrerel.quadenix.core.model.objects.server.Furniture

/**
 * What a drawer list asks of its screen.
 */
interface DrawerCallbacks {
    /** Opens the furniture chosen at [index] of the list. */
    fun openCatalogItem(furniture: Furniture, index: Int)
}
