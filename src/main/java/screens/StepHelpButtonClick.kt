/*
 * The fixed which value picks the action each click performs.
 */
package screens

import android.view.View
import com.talrerel.quadenix.android.activities.fragments.visualization.VisualizationMainFragment

/** Closes the step-by-step help (0) or opens the settings panel (1). */
class StepHelpButtonClick(
    private val fragment: VisualizationMainFragment,
    private val which: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any value but 0 or 1 matches no branch, so the click does nothing.
        when (which) {
            0 -> fragment.hideHelp()
            1 -> fragment.showSettings()
        }
    }
}
