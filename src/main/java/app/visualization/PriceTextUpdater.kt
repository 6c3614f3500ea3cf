/*
 * Sets the top bar's price text and animates the change with the bar's shared text transition.
 */
package app.visualization

import android.view.ViewGroup
import androidx.transition.TransitionManager

class PriceTextUpdater(private val topBar: VisualizationTopBar, private val priceText: String) : Function1<Boolean, Unit> {
    /**
     * The boolean argument is ignored, and an unchanged text skips both the transition and the
     * assignment.
     */
    override fun invoke(newState: Boolean) {
        if (topBar.priceText.text != priceText) {
            TransitionManager.beginDelayedTransition(topBar.priceText.parent as ViewGroup, topBar.textTransition)
            topBar.priceText.text = priceText
        }
    }
}
