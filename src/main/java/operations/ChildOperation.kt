package operations

import androidx.fragment.app.FragmentManager
import app.ui2.ActivityWrapper
import com.talrerel.quadenix.android.activities.fragments.BaseFragment

/**
 * Runs an operation with the fragment's view and its child fragment manager, once the view is laid
 * out. With immediate, the manager's pending transactions are executed right after.
 */
class ChildOperation<V : ActivityWrapper>(
    private val fragment: BaseFragment<V>,
    private val block: (V, FragmentManager) -> Unit,
    private val immediate: Boolean
) : () -> Unit {
    override fun invoke() {
        fragment.whenViewReady { view ->
            val manager = fragment.childFragmentManager
            block(view, manager)
            if (immediate) manager.executePendingTransactions()
        }
    }
}
