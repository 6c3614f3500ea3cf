/*
 * Animator update listener that pushes each animated Int into a view according to a mode. Mode 0
 * sets a button container's help width, mode 1 only redraws the container, and any other mode sets
 * a progress bar's animated progress to the value.
 */
package app.viewpager.layouts

import android.animation.ValueAnimator
import android.view.View
import com.talrerel.quadenix.android.util.views.TalrerelProgressBar
import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonContainer

internal class ViewAnimatorUpdater(
        private val target: View,
        private val mode: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        // 0 and 1 need TalrerelButtonContainer, any other mode TalrerelProgressBar; a mismatch
        // throws ClassCastException.
        when (mode) {
            0 -> (target as TalrerelButtonContainer).apply {
                helpSize.x = valueAnimator.animatedValue as Int
            }
            1 -> (target as TalrerelButtonContainer).postInvalidate()
            else -> TalrerelProgressBar.setAnimatedProgress(
                    target as TalrerelProgressBar, valueAnimator.animatedValue as Int
            )
        }
    }
}
