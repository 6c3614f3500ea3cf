package app.catalog.ui

import analytics.Analytics
import analytics.AnalyticsEvent
import app.configurator.AppContext
import app.configurator.ConfiguratorView
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogFragment
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.furnitures.FurnitureSearch

/**
 * Runs against the catalog view holder. It does nothing unless the search fields are expanded, and
 * the panel always closes in that case.
 */
class ProductSearchUpdater(private val catalogFragment: CatalogFragment) : (CatalogFragment.CatalogViewHolder) -> Unit {
    override fun invoke(viewHolder: CatalogFragment.CatalogViewHolder) {
        // save search texts and update configurator if the search fields is expanded.
        if (viewHolder.searchFields.isExpanded) {
            // The configurator refreshes category children only when saveValues() reports true. A
            // false result skips the refresh but still tracks and closes.
            if (viewHolder.searchFields.saveValues()) {
                // update configurator after search
                catalogFragment.messageView?.showItems(ConfiguratorView.Tab.CATEGORY_CHILDREN)
            }
            // first activated simple search field holding a non-blank text
            val simpleSearchField = AppContext.instance.searchHelper().findSimpleSearchField(
                CatalogFragment.getPresenter(catalogFragment)!!.data().selectedSearch!! as FurnitureSearch
            )
            // The event is tracked only when a simple search field is found. A null result sends
            // nothing.
            simpleSearchField?.let {
                Analytics.get().track(AnalyticsEvent.GeneralAction.PRODUCT_SEARCH, it.textMainValue)
            }
            // The user wants to search, so the searchfields should close
            CatalogFragment.setSearchExpanded(catalogFragment, false)
        }
    }
}
