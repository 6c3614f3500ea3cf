package operations

import androidx.fragment.app.FragmentManager
import app.ui2.ActivityWrapper
import com.talrerel.quadenix.android.activities.fragments.BaseFragment

/**
 * Used when a child operation cannot run now: an immediate one of a fragment still added runs as soon
 * as the view is ready, any other is kept to run when the fragment starts again.
 */
class ChildOperationFallback<V : ActivityWrapper>(
    private val immediate: Boolean,
    private val baseFragment: BaseFragment<V>,
    private val operation: (V, FragmentManager) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (immediate && baseFragment.isAdded) {
            ChildOperation(baseFragment, operation, true).invoke()
        } else {
            // Kept once: the list may be the one being replayed by onStart.
            if (operation !in baseFragment.childOperations) baseFragment.childOperations.add(operation)
        }
    }
}
