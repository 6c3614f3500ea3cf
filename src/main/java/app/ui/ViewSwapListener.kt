/*
 * When the outgoing animator ends, this listener empties container and adds incomingView. It then
 * fades that view in from fully transparent over half the given duration.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import app.ui.AnimatorTagMap.animate

internal class ViewSwapListener(
    private val animator: ObjectAnimator,
    private val container: ViewGroup,
    private val incomingView: View?,
    private val duration: Long,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // Detaching first means a reused animator will not repeat the swap.
        animator.removeListener(this)
        container.removeAllViews()
        // incomingView must be non-null by now, or !! throws; setting alpha to 0 gives the fade
        // its starting value.
        incomingView!!.alpha = 0f
        container.addView(incomingView)
        animate(
            incomingView,
            AnimatorTagMap.Property.ALPHA,
            incomingView.alpha,
            1f
        )
            .setDuration(this@ViewSwapListener.duration / 2)
            .start()
    }
}
