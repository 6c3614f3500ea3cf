/*
 * Chains two scale animations. When the first animator ends, this listener detaches and starts a
 * second animation that brings scaleX and scaleY back to 1. That second animation has a nested
 * listener, which detaches itself and then calls onEnd. If either stage is cancelled, both scales
 * are reset to 1 and the listener detaches without calling onEnd.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import app.ui.AnimatorTagMap.Property.SCALE_X
import app.ui.AnimatorTagMap.Property.SCALE_Y
import app.ui.AnimatorTagMap.PropertyValue
import app.ui.AnimatorTagMap.animateTogether

internal class ScaleOutAnimatorListener(
    private val view: View,
    private val animator: ObjectAnimator,
    private val duration: Long,
    private val onEnd: (() -> Unit)?,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        animator.removeListener(this)
        // The return stage takes half the duration: a duration of 300 gives 150 ms.
        val secondary = animateTogether(
            view,
            PropertyValue(SCALE_X, floatArrayOf(1f)),
            PropertyValue(SCALE_Y, floatArrayOf(1f))
        )
            .setDuration(duration / 2)
            .also { it.addListener(ScaleOutEndListener(view, it, onEnd)) }

        secondary.start()
    }

    /**
     * Resetting here means a cancelled first stage does not leave the view scaled.
     */
    override fun onAnimationCancel(animation: Animator) {
        view.scaleX = 1f
        view.scaleY = 1f
        animator.removeListener(this)
    }

    /**
     * Unlike [ScaleOutAnimatorListener], starts no further animation on end and calls [onEnd]
     * instead.
     */
    private class ScaleOutEndListener(
        private val view: View,
        private val animator: ObjectAnimator,
        private val onEnd: (() -> Unit)?,
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            animator.removeListener(this)
            if (onEnd != null) onEnd()
        }

        /**
         * Same reset for a cancelled second stage; onEnd is skipped.
         */
        override fun onAnimationCancel(animation: Animator) {
            view.scaleX = 1f
            view.scaleY = 1f
            animator.removeListener(this)
        }
    }
}
