/*
 * Declares a screen that combines the Screen lifecycle with drawer callbacks and opens in a given
 * mode.
 */
package app.listeners.panel

import app.callbacks.DrawerCallbacks
import com.talrerel.quadenix.android.activities.fragments.BaseFragment

interface DrawerScreen : Screen, DrawerCallbacks {
    /**
     * Opens the screen in the given mode.
     */
    fun openFragment(openingMode: BaseFragment.Mode)

    /**
     * A null furniture does nothing; otherwise it and its position go unchanged to
     * openCatalogItem, which DrawerCallbacks provides.
     */
    fun onFurnitureSelected(furniture: com.talrerel.quadenix.core.model.objects.server.Furniture?, position: Int) {
        furniture?.let { openCatalogItem(it, position) }
    }
}
