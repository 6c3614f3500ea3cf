package screens

import android.os.Bundle
import com.talrerel.quadenix.android.activities.fragments.visualization.VisualizationMainFragment

/**
 * Runs when the view cannot be initialized now: marks the initialization as pending, with the
 * state to replay it with on resume.
 */
class ViewInitializationDeferral(
    private val fragment: VisualizationMainFragment,
    private val savedState: Bundle?,
) : () -> Unit {
    override fun invoke() {
        val pending = VisualizationMainFragment.viewInitializationPending(fragment)
        pending.isReady = true
        pending.bundle = savedState
    }
}
