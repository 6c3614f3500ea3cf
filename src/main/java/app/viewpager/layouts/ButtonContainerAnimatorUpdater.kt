/*
 * Animator update listener that applies each animated frame to a button container according to a
 * mode. Mode 0 takes the animated Int as the help view's height, recomputes its bounds for the
 * shown help target, and re-measures and lays out the big help view there. Any other mode only
 * requests a redraw.
 */
package app.viewpager.layouts

import android.animation.ValueAnimator
import android.view.View
import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonContainer

internal class ButtonContainerAnimatorUpdater(
        private val container: TalrerelButtonContainer,
        private val mode: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        when (mode) {
            0 -> if (container.helpTarget != null) { // Only resize the help view while a target is shown.
                container.helpSize.y = valueAnimator.animatedValue as Int

                // The first element of the returned pair holds left, top, right and bottom, which
                // the layout call below uses in that order.
                val pos: Array<Int> = container.computeHelpBounds(
                        container.helpTarget!!, container.helpSize.y, container.helpSize.x
                ).first

                // AT_MOST lets the big help view be smaller than the animated width and height,
                // but never larger.
                container.bigHelpView.measure(
                        View.MeasureSpec.makeMeasureSpec(
                                container.helpSize.x, View.MeasureSpec.AT_MOST
                        ), View.MeasureSpec.makeMeasureSpec(
                        container.helpSize.y, View.MeasureSpec.AT_MOST
                )
                )
                container.bigHelpView.layout(pos[0], pos[1], pos[2], pos[3])

            }
            else -> container.postInvalidate()
        }
    }

}
