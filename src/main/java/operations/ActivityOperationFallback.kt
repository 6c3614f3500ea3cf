package operations

import androidx.fragment.app.FragmentManager
import app.ui2.ActivityWrapper
import com.talrerel.quadenix.android.activities.fragments.BaseFragment

/**
 * Used when an activity operation cannot run now: an immediate one still added to its activity runs
 * as soon as the view is ready, any other is kept to run when the fragment starts again.
 */
class ActivityOperationFallback<V : ActivityWrapper>(
    private val baseFragment: BaseFragment<V>,
    private val operation: (V, FragmentManager) -> Unit,
    private val immediate: Boolean
) : () -> Unit {
    override fun invoke() {
        if (immediate && baseFragment.isAdded) {
            ActivityOperation(baseFragment, operation, true).invoke()
        } else {
            // Kept once: the list may be the one being replayed by onStart.
            if (operation !in baseFragment.activityOperations) baseFragment.activityOperations.add(operation)
        }
    }
}
