/*
 * When run, marks the fragment's pending view initialization as ready and hands it the bundle
 * captured at construction.
 */
package app.visualization

import android.os.Bundle
import com.talrerel.quadenix.android.activities.fragments.visualization.VisualizationMainFragment

class FragmentStateSetter(
    private val fragment: VisualizationMainFragment,
    private val bundle: Bundle
) : () -> Unit {
    override fun invoke() {
        // Each write goes to the object returned by its own viewInitializationPending call.
        VisualizationMainFragment.viewInitializationPending(fragment).isReady = true
        VisualizationMainFragment.viewInitializationPending(fragment).bundle = bundle
    }
}
