/*
 * Stages one change to MultiCatalogFragment's catalog container on a transaction that it is given.
 * TabSwitchAction passes it to childFragmentTransaction. It adds operations but never commits the
 * transaction itself.
 */
package app.catalog.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.listeners.MultiCatalogFragment2
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogFragment
import com.talrerel.quadenix.android.activities.fragments.catalog.MultiCatalogFragment

/** Puts [catalogFragment] into the catalog container, or empties the container when there is none, optionally animated. */
class CatalogChildTransaction(
    private val animated: Boolean,
    private val controller: MultiCatalogFragment2,
    private val catalogFragment: CatalogFragment?,
    private val multiCatalogFragment: MultiCatalogFragment,
    private val viewHolder: MultiCatalogViewHolder
) : (FragmentTransaction) -> Unit {

    @Suppress("NestedBlockDepth")
    override fun invoke(fragmentTransaction: FragmentTransaction) {
        // Custom animations apply only to operations added after them, so they must be set before
        // the replace or remove below; slideAnimation gives the enter and exit resources.
        if (this.animated) fragmentTransaction.setCustomAnimations(
            this.controller.slideAnimation.first, this.controller.slideAnimation.second
        )
        // A null fragment comes from a tab with no catalog: whatever fragment sits in the
        // container is removed, and an already empty container is left alone.
        if (this.catalogFragment == null) {
            val fragment: Fragment? =
                this.multiCatalogFragment.childFragmentManager.findFragmentById(this.viewHolder.catalogContainer.id)
            fragment?.let { fragmentTransaction.remove(it) }
        } else fragmentTransaction.replace(this.viewHolder.catalogContainer.id, this.catalogFragment)
    }
}
