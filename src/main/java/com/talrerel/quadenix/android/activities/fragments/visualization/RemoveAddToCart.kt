/*
 * Removes the fragment tagged as the add-to-cart tool, which AddRecap adds to the left container.
 * When no fragment carries that tag, nothing happens and no transaction is begun.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import visualization.VisualizationScope

object RemoveAddToCart : (VisualizationScope, FragmentManager) -> Unit {
    override fun invoke(scope: VisualizationScope, manager: FragmentManager) {
        val oldAddToCart: Fragment? = manager.findFragmentByTag("tooladdtocart_fragment_tag")
        if (oldAddToCart != null) {
            scope.beginTransaction(manager, true).remove(oldAddToCart).commitNow()
        }
    }
}
