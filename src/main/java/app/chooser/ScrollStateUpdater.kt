package app.chooser

import android.view.View
import com.talrerel.quadenix.android.activities.fragments.visualization.choosers.navigation.content.Chooser_Base
import com.talrerel.quadenix.android.activities.fragments.visualization.choosers.navigation.content.leaf.ChooserItems_Base
import app.ui.AnimationType
import app.ui.ViewAnimator

/** Updates the indicator animation of the next chooser view according to the scroll state of
 * the [ChooserItems_Base] list. */
class ScrollStateUpdater(
    private val items:
        ChooserItems_Base
) : (Chooser_Base.ViewHolder
) -> Unit {
    /**
     * Reads the scroll ability along the list's own orientation and fades the next-chooser
     * indicator only when that ability changes.
     */
    override fun invoke(chooserContainer: Chooser_Base.ViewHolder) {
        val scrollUpAvailable =
            if (items.isHorizontal()) {
                chooserContainer.scrollableView()
                    .canScrollHorizontally(0)
            } else {
                chooserContainer.scrollableView()
                    .canScrollVertically(0)
            }
        val x1Next: View? =
            chooserContainer.x1Next

        // do nothing when there is no next chooser or when the scroll status was not updated
        x1Next
            ?: return
        // Skipping an unchanged state keeps repeated scroll callbacks from restarting the same
        // fade.
        if (scrollUpAvailable ==
            chooserContainer.lastScrollAvailable
        ) {
            return
        }

        ViewAnimator.create(
                x1Next,
                if (scrollUpAvailable) {
                    AnimationType.ALPHA_IN
                } else {
                    AnimationType.ALPHA_OUT
                }
            ).start()
        // Recorded after the animation starts, so the next call compares against the state just
        // shown.
        chooserContainer.lastScrollAvailable = scrollUpAvailable
    }
}
