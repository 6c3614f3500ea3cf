/*
 * Calls the callback with the view holder and the fragment's controller, and does nothing when the
 * fragment has no controller. The controller is looked up on every invoke and is not cached.
 */
package app.catalog.ui

import app.listeners.MultiCatalogFragment2
import com.talrerel.quadenix.android.activities.fragments.catalog.MultiCatalogFragment

class MultiCatalogViewDispatcher(
    private val fragment: MultiCatalogFragment,
    private val callback: (MultiCatalogViewHolder, MultiCatalogFragment2) -> Unit
) : (MultiCatalogViewHolder) -> Unit {
    override fun invoke(viewHolder: MultiCatalogViewHolder) {
        MultiCatalogFragment.getController(fragment)?.let { controller ->
            viewHolder.let { callback(it, controller) }
        }
    }
}
