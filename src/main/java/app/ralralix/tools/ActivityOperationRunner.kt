package app.ralralix.tools

import androidx.fragment.app.FragmentManager
import app.ui2.ActivityWrapper
import com.talrerel.quadenix.android.activities.fragments.BaseFragment

/**
 * Runs an operation with the view and the activity's fragment manager; with [immediate], the
 * manager's pending transactions are executed right after.
 */
class ActivityOperationRunner<V : ActivityWrapper>(
    private val immediate: Boolean,
    private val fragment: BaseFragment<V>,
    private val operation: (V, FragmentManager) -> Unit,
) : (V) -> Unit {
    override fun invoke(view: V) {
        val manager = fragment.requireActivity().supportFragmentManager
        operation(view, manager)
        if (immediate) manager.executePendingTransactions()
    }
}
