/*
 * Swaps the top bar's collapse button icon to match the expanded or collapsed state it was built
 * with, then fades the button in.
 */
package app.visualization

import app.ui.AnimationBuilder
import app.ui.AnimationType
import com.talrerel.quadenix.android.casabianca.R

/**
 * @param  expanded the expanded/collapsed status
 */
class ArrowIconUpdater(private val topBar: VisualizationTopBar, private val expanded: Boolean) : Function0<Unit> {
    override fun invoke() {
        // Expanded shows the bottom arrow and collapsed shows the top one.
        topBar.collapseButton.setImageResource(
                if (expanded) R.drawable.ic_action_arrow_bottom
                else R.drawable.ic_action_arrow_top)
        AnimationBuilder.create(topBar.collapseButton, AnimationType.ALPHA_IN).start()
    }
}
