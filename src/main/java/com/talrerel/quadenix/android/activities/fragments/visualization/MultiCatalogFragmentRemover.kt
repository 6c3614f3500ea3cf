/*
 * Removes the fragment tagged MultiCatalogFragmentTag from the given fragment manager if one is
 * there, and does nothing otherwise.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import androidx.fragment.app.FragmentManager
import visualization.VisualizationView

object MultiCatalogFragmentRemover : (VisualizationView, FragmentManager) -> Unit {
    override fun invoke(visualization: VisualizationView, fragmentManager: FragmentManager) {
        val active = fragmentManager.findFragmentByTag(
            "MultiCatalogFragmentTag"
        )
        if (active != null) {
            // commitNow runs the removal synchronously, so the fragment is gone when invoke
            // returns.
            visualization.beginTransaction(fragmentManager, false).remove(active)
                .commitNow()
        }
    }
}
