package u5

import app.listeners.panel.Screen
import com.talrerel.quadenix.android.interfaces.controllers.catalog.MultiCatalogController

/**
 * The multi-catalog panel: the catalog, collection and bookmarks tabs shown side by side or at the
 * bottom of the visualization.
 */
interface CatalogScreen : Screen, MultiCatalogController {
    fun isBottomDisplay(): Boolean
    fun isWideLayout(): Boolean
    fun isSideMenuLayout(): Boolean
    fun setFilterText(filterText: String)
}
