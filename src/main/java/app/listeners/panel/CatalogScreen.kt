package app.listeners.panel

import app.callbacks.CatalogCallbacks
import app.catalogs.CatalogItem
import com.talrerel.quadenix.android.activities.fragments.BaseFragment

interface CatalogScreen : Screen, CatalogCallbacks {
    fun getTitle(): String?
    fun onEvent(o: Any?)
    fun openFragment(fragment: BaseFragment.Descriptor?)
    fun getSubtitle(): String?
    fun onUpdate(update: Any?)
    fun onRefresh()
    fun clearSearch()
    fun getCatalogs(): List<CatalogItem>
    override fun onLoaded()
}
