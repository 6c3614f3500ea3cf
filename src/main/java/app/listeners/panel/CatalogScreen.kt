/*
 * Declares what a catalog screen offers on top of the Screen lifecycle and catalog callbacks: a
 * title and subtitle, refresh, search clearing and the catalog entries.
 */
package app.listeners.panel

import app.recap.RecapItem as CatalogItem
import app.callbacks.CatalogCallbacks
import com.talrerel.quadenix.android.activities.fragments.BaseFragment

interface CatalogScreen : Screen, CatalogCallbacks {
    fun getTitle(): String?
    fun onEvent(o: Any?)
    fun openFragment(openingMode: BaseFragment.Mode)
    fun getSubtitle(): String?
    fun onUpdate(update: Any?)
    fun onRefresh()
    fun clearSearch()
    /**
     * The items are RecapItem objects, imported here under the alias CatalogItem.
     */
    fun getCatalogs(): List<CatalogItem>
    override fun onLoaded()
}
