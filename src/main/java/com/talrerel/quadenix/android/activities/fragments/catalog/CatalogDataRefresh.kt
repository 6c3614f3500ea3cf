/*
 * Decides how a catalog fragment's selection is set up for a child operation, then completes that
 * operation. It restores the saved selection, or selects the last catalog item, or clears the
 * search.
 */
package com.talrerel.quadenix.android.activities.fragments.catalog

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.ui.AnimationMode

class CatalogDataRefresh(
    private val fragment: CatalogFragment,
    private val arguments: Bundle?,
) : (CatalogFragment.ChildOperation, FragmentManager) -> Unit {
    override fun invoke(
        operation: CatalogFragment.ChildOperation,
        fragmentManager: FragmentManager,
    ) {
        // restore receives whether the fragment was created with arguments, and its result chooses
        // among the three branches below.
        val shouldRestore = fragment.statesController!!.data().selectionState!!.restore(arguments != null)
        if (shouldRestore) {
            fragment.statesController!!.data().selectionState?.selectedItems(fragment.baseCatalogItems, AnimationMode.INSTANT, false)
        } else if (fragment.baseCatalogItems.size > 1) {
            val lastIndex = fragment.baseCatalogItems.size - 1
            fragment.statesController!!.data().selectionState?.selectedItem(fragment.baseCatalogItems[lastIndex], AnimationMode.INSTANT)
        } else {
            fragment.statesController!!.clearSearch()
        }
        // Reached after whichever branch ran, so the operation's completion is finished in each
        // case.
        operation.completion.finish()
    }
}
