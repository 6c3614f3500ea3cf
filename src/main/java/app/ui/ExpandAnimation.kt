/*
 * Animates a view's height or width from startSize toward startSize plus sizeDelta by rewriting
 * its layout params on every frame. Frames before time 1 set the interpolated size. The first
 * frame at time 1 posts a ViewResizer, and firstFrame makes sure this happens once. cancel skips
 * the resizer: it writes finalSize directly, makes each sibling appear through an instant
 * ALPHA_IN, and sets finalVisibility when the view grew from zero.
 */
package app.ui

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import app.ui.AnimationType as ViewAnimation
import kotlin.math.max

/**
 * Resizes [view] along one dimension and posts a [ViewResizer] once the animation has finished.
 * A [dimension] of 0 resizes the height, any other value the width.
 */
class ExpandAnimation(
    private val view: View,
    private val startSize: Int,
    private val sizeDelta: Int,
    private val dimension: Int,
    private val endPadding: Int,
    private val finalVisibility: Int,
    private val finalSize: Int,
    private val onEnd: (() -> Unit)?,
    private val siblings: Array<View>,
) : Animation() {
    /**
     * Cleared after the resizer is posted, so repeated frames at time 1 post nothing more.
     */
    private var firstFrame = true
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        if (interpolatedTime == 1f) {
            if (firstFrame) {
                firstFrame = false
                view.post(ViewResizer(endPadding, view, finalVisibility, dimension, finalSize, onEnd))
            }
        } else {
            // Example: startSize 200 and sizeDelta -200 give 100 at time 0.5. With startSize 0 at
            // time 0, max lifts the 0 to 1.
            val size = max(1, (interpolatedTime * sizeDelta + startSize).toInt())
            if (dimension == 0) {
                view.layoutParams.height = size
                // Assigning layoutParams back to the view makes it take up the new height.
                view.layoutParams = view.layoutParams
            } else {
                view.layoutParams.width = size
            }
        }
        view.requestLayout()
    }

    override fun willChangeBounds(): Boolean {
        return true
    }

    override fun cancel() {
        super.cancel()
        view.animation = null
        // Apply the final size right away.
        if (dimension == 0) {
            view.layoutParams.height = finalSize
        } else {
            view.layoutParams.width = finalSize
        }
        siblings.forEach {
            val fade = ViewAnimator.create(it, ViewAnimation.ALPHA_IN)
            fade.setAnimType(AnimationMode.INSTANT)
            fade.start()
        }
        view.requestLayout()

        // Only a view that expanded from size 0 gets finalVisibility here; other views keep their
        // current visibility.
        if (startSize == 0) {
            view.visibility = finalVisibility
        }
    }
}
