/*
 * Hides the button container by sliding its four side groups off their edges together over 200 ms,
 * then asks the top bar to show the price. Each move is relative to the group's current offset.
 * ButtonContainerOpenAnimator sets the offsets back to absolute zero.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import android.view.animation.DecelerateInterpolator
import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonLayout.Side
import app.ui.ViewUtils
import visualization.VisualizationView

object ButtonContainerCloseAnimator : (VisualizationView) -> Unit {
    override operator fun invoke(visualization: VisualizationView) {
        val container = visualization.buttonContainer()
        val leftGroup = container.getSideGroup(Side.LEFT)
        val rightGroup = container.getSideGroup(Side.RIGHT)
        val topGroup = container.getSideGroup(Side.TOP)
        val bottomGroup = container.getSideGroup(Side.BOTTOM)
        // A factor of 1.4 makes the slide slow down more sharply near its end than the default of
        // 1.0.
        val algo = DecelerateInterpolator(1.4f)
        // Slides every side group out of the screen by its own size
        leftGroup.animate().setInterpolator(algo)
            .translationXBy(-ViewUtils.measureWidth(leftGroup)).setDuration(200).start()
        rightGroup.animate().setInterpolator(algo)
            .translationXBy(ViewUtils.measureWidth(rightGroup)).setDuration(200).start()
        topGroup.animate().setInterpolator(algo)
            .translationYBy(-ViewUtils.measureHeight(topGroup)).setDuration(200).start()
        bottomGroup.animate().setInterpolator(algo)
            .translationYBy(ViewUtils.measureHeight(bottomGroup)).setDuration(200)
            .start()
        visualization.topBar.showPriceAnimated()
    }
}
