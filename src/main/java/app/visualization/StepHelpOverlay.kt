/*
 * Shows one help step inside the visualization view's button container, or hides the help when
 * given no step. A step's type picks its anchor and pixel size, which become the container's
 * placement. The help text is then bound, the position and highlight path are computed, and the
 * help fades in. Later steps slide and resize from their previous bounds over 400 ms, while a
 * first show or step 0 appears in place. With no step, a help that is showing fades out and its
 * placement is reset, and the view is dismissed.
 */
package app.visualization

import visualization.VisualizationView
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import android.view.animation.AccelerateDecelerateInterpolator
import app.buttons.ButtonLayout
import app.ui.AnimationBuilder
import app.ui.AnimationType
import app.ui.HelpStepBuilder
import app.ui.HelpStepBuilder.StepType
import app.ui.ViewUtils
import app.viewpager.layouts.ButtonContainerAnimatorUpdater
import app.viewpager.layouts.ButtonContainerResetAction
import app.viewpager.layouts.ViewAnimatorUpdater
import com.talrerel.quadenix.android.activities.fragments.visualization.VisualizationMainFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonContainer.Anchor
import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonContainer.Placement

class StepHelpOverlay(
    private val step: HelpStepBuilder.StepResult?,
    private val fragment: VisualizationMainFragment
) : (VisualizationView) -> Unit {
    override fun invoke(view: VisualizationView) {
        if (step != null) {
            // Only BUTTON steps keep a key; CENTER_PHOTO and GIF anchor to the centre or bottom
            // with a null key.
            val key: ButtonLayout.ButtonKey?
            val anchor: Anchor
            val heightDimen: Int
            val widthDimen: Int
            // Any type other than BUTTON, CENTER_PHOTO and GIF throws IllegalArgumentException
            // before the container is touched.
            when (step.step.type) {
                StepType.BUTTON -> {
                    key = step.step.key
                    anchor = Anchor.BUTTON
                    heightDimen = R.dimen.visualization_step_by_step_help_height
                    widthDimen = R.dimen.visualization_step_by_step_help_width
                }
                StepType.CENTER_PHOTO -> {
                    anchor = Anchor.CENTER
                    heightDimen = R.dimen.visualization_step_by_step_help_center_photo_height
                    widthDimen = R.dimen.visualization_step_by_step_help_center_photo_width
                    key = null
                }
                StepType.GIF -> {
                    anchor = Anchor.BOTTOM
                    heightDimen = R.dimen.visualization_step_by_step_help_gif_height
                    widthDimen = R.dimen.visualization_step_by_step_help_gif_width
                    key = null
                }
                else -> throw IllegalArgumentException("Unsuported step type : ${step.step.type}")
            }

            val container = view.buttonContainer()
            // Dimensions are converted to whole pixels, and the last argument flags step 0; that
            // flag later turns off the move animation.
            val intendedPlacement =
                Placement(
                    key,
                    anchor,
                    view.resources.getDimensionPixelOffset(heightDimen),
                    view.resources.getDimensionPixelOffset(widthDimen),
                    step.index == 0
                )
            // Binds the step's title and text into the help view before it shows.
            val onShown = object {
                fun call(helpView: View) {
                    // A missing title or text view is skipped through ?., and the other one is
                    // still bound.
                    helpView.findViewById<TextView>(R.id.fragment_visualization_step_help_title)?.text = step.title
                    helpView.findViewById<TextView>(R.id.fragment_visualization_step_help_text)?.text = step.text
                }
            }
            // Nothing was displayed yet: the help fades in instead of moving from its previous place
            val firstShow = container.placement == null
            ViewUtils.resetView(container.bigHelpView)
            // The placement is replaced and any pending target or size is dropped before
            // layoutNow, so the layout runs with the new placement and no pending values.
            container.placement = intendedPlacement
            container.pendingTarget = null
            container.pendingSize = null
            container.layoutNow()
            if (firstShow) {
                // Only a first show starts from alpha 0; otherwise the help keeps its current
                // alpha when ALPHA_IN starts.
                container.bigHelpView.alpha = 0f
            }
            // Highlight and border start fully transparent, and the visible flag stays off until
            // the show or the move ends.
            container.highlightPaint.alpha = 0
            container.borderPaint.alpha = 0
            container.visibleFlag = false
            onShown.call(container.bigHelpView)
            // The result pairs the target x and y (first[0], first[1]) with an optional highlight
            // path; that path is copied in, or the highlight path is cleared when it is null.
            val position = container.computeHelpPosition(
                intendedPlacement,
                container.placement!!.height,
                container.placement!!.width
            )
            val path = position.second
            if (path != null) {
                container.highlightPath.set(path)
            } else {
                container.highlightPath.reset()
            }
            AnimationBuilder.create(container.bigHelpView, AnimationType.ALPHA_IN).start()
            // The highlight goes back to 255, with 0 as the second argument on a first show and
            // 400 otherwise.
            container.animateHighlightAlpha(255, if (firstShow) 0 else 400)
            // A move needs both an earlier placement and a step index other than 0.
            if (!firstShow && !intendedPlacement.isFirst) {
                // Animates the help from its current bounds to the new ones
                val height = container.bigHelpView.height
                val width = container.bigHelpView.width
                // bigHelpSize records the current size as x = width and y = height, for example
                // 300 by 200 px.
                container.bigHelpSize.set(width, height)
                // The help is measured no larger than its current size and laid out again at its
                // current edges before the move starts.
                container.bigHelpView.measure(
                    View.MeasureSpec.makeMeasureSpec(container.bigHelpSize.x, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(container.bigHelpSize.y, View.MeasureSpec.AT_MOST)
                )
                container.bigHelpView.layout(
                    container.bigHelpView.left,
                    container.bigHelpView.top,
                    container.bigHelpView.right,
                    container.bigHelpView.bottom
                )
                container.requestLayout()
                val animator = container.bigHelpView.animate()
                    .x(position.first[0].toFloat())
                    .y(position.first[1].toFloat())
                    .setDuration(400L)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                // Each animator is added to one of the container's lists as well as being started.
                container.viewAnimators.add(animator)
                animator.start()
                // Width and height run together from the current size to the placement size, for
                // example 300→400 and 200→250. Each has its own updater with index 0.
                val widthAnimator = ValueAnimator.ofInt(width, intendedPlacement.width)
                widthAnimator.addUpdateListener(ButtonContainerAnimatorUpdater(container, 0))
                val heightAnimator = ValueAnimator.ofInt(height, intendedPlacement.height)
                heightAnimator.addUpdateListener(ViewAnimatorUpdater(container, 0))
                val set = AnimatorSet()
                set.setDuration(400L).setInterpolator(AccelerateDecelerateInterpolator())
                set.playTogether(heightAnimator, widthAnimator)
                container.animators.add(set)
                set.start()
                // After the same 400 ms the visible flag is set and the container is redrawn.
                container.animationHandler.postDelayed({
                    container.visibleFlag = true
                    container.invalidate()
                }, 400L)
            } else {
                // Without a move, the help is visible at once and bigHelpSize takes the
                // placement's width and height.
                container.visibleFlag = true
                container.bigHelpSize.set(container.placement!!.width, container.placement!!.height)
            }
        } else {
            view.buttonContainer().apply {
                // With nothing placed there is nothing to fade out, but the view is still
                // dismissed below.
                if (placement != null) {
                    layoutNow()
                    visibleFlag = true
                    // The current placement is captured so the reset action runs against the
                    // placement being faded out. pendingTarget takes the pending size, and the
                    // highlight drops to 0 with 0 as the second argument.
                    val currentPlacement = placement
                    pendingTarget = pendingSize
                    val animation = AnimationBuilder.create(bigHelpView, AnimationType.ALPHA_OUT)
                    animation.endAction = ButtonContainerResetAction(this, currentPlacement)
                    animation.start()
                    animateHighlightAlpha(0, 0)
                }
            }
            view.dismiss()
        }
    }
}
