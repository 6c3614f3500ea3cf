/*
 * Sets the top bar's title with an animated text change and skips it when that text is already
 * shown.
 */
package app.visualization

import android.view.ViewGroup
import androidx.transition.TransitionManager

class TitleTextUpdater(private val topBar: VisualizationTopBar, private val title: String) : Function1<Boolean, Unit> {
    override fun invoke(newState: Boolean) {
        // Ending the running transitions first lets the new title start from a settled layout.
        TransitionManager.endTransitions(topBar.titleText.parent as ViewGroup)
        if (topBar.titleText.text != title) {
            TransitionManager.beginDelayedTransition(topBar.titleText.parent as ViewGroup, topBar.textTransition)
            topBar.titleText.text = title
        }
    }
}
