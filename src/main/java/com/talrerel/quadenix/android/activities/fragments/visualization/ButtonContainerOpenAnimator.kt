/*
 * Brings the four side groups of the button container back to zero translation, either at once or
 * with a 200 ms decelerating slide, then shows the price in the top bar. Each group drops its
 * running animations first, so a close slide still in flight cannot keep moving it after the
 * reset.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import android.view.animation.DecelerateInterpolator
import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonLayout.Side
import app.ui.AnimationMode
import visualization.VisualizationView

class ButtonContainerOpenAnimator(private val instant: Boolean) : (VisualizationView) -> Unit {
    override operator fun invoke(visualization: VisualizationView) {
        val animType = if (instant) AnimationMode.INSTANT else AnimationMode.ANIMATE
        val container = visualization.buttonContainer()
        val leftGroup = container.getSideGroup(Side.LEFT)
        val rightGroup = container.getSideGroup(Side.RIGHT)
        val topGroup = container.getSideGroup(Side.TOP)
        val bottomGroup = container.getSideGroup(Side.BOTTOM)
        when (animType) {
            AnimationMode.INSTANT -> {
                // clearAnimation stops a legacy view Animation and animate().cancel() stops the
                // property animator. Both are needed because either kind could still be moving the
                // group.
                leftGroup.clearAnimation()
                leftGroup.animate().cancel()
                leftGroup.translationX = 0f
                rightGroup.clearAnimation()
                rightGroup.animate().cancel()
                rightGroup.translationX = 0f
                topGroup.clearAnimation()
                topGroup.animate().cancel()
                topGroup.translationY = 0f
                bottomGroup.clearAnimation()
                bottomGroup.animate().cancel()
                bottomGroup.translationY = 0f
            }
            // The targets are absolute, so a group at any offset, including one partway through a
            // close slide, ends at zero. Left and right move on X, top and bottom on Y.
            AnimationMode.ANIMATE -> {
                val algo = DecelerateInterpolator(1.4f)
                leftGroup.clearAnimation()
                leftGroup.animate().cancel()
                leftGroup.animate().setInterpolator(algo).translationX(0f).setDuration(200)
                    .start()
                rightGroup.clearAnimation()
                rightGroup.animate().cancel()
                rightGroup.animate().setInterpolator(algo).translationX(0f).setDuration(200)
                    .start()
                topGroup.clearAnimation()
                topGroup.animate().cancel()
                topGroup.animate().setInterpolator(algo).translationY(0f).setDuration(200)
                    .start()
                bottomGroup.clearAnimation()
                bottomGroup.animate().cancel()
                bottomGroup.animate().setInterpolator(algo).translationY(0f).setDuration(200)
                    .start()
            }
            else -> {}
        }
        // Runs in every mode, so the price is shown whether the groups snap or slide.
        visualization.topBar.showPriceAnimated()
    }
}
