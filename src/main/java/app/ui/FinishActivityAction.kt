/*
 * Wraps a FragmentActivity so that any no-argument callback slot can end it.
 */
package app.ui

import androidx.fragment.app.FragmentActivity

/**
 * Calls [FragmentActivity.finish] when invoked.
 */
internal class FinishActivityAction(
    private val activity: FragmentActivity,
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
