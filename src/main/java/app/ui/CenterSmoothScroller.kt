package app.ui

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * A [LinearSmoothScroller] that snaps the target item to the start of the RecyclerView.
 */
internal class CenterSmoothScroller(
    context: Context,
) : LinearSmoothScroller(context) {
    /**
     * Both axes align the target with the start edge, not the center.
     */
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }

    override fun getHorizontalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
