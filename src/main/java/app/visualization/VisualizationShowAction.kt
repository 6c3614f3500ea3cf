/*
 * Rebuilds the visualization screen's controls for the current 3D mode. If the fragment is not
 * resumed, it only calls the given default behavior. Otherwise it resets the loader and
 * deferred-action state and rebuilds the button rows on all four sides, either instantly or after
 * a 200 ms animation. It then updates the pricing bar, the mask flag, the center view and the
 * occultation overlay. The mode is read from the configurator's data, so that data must already
 * hold it when this runs.
 */
package app.visualization

import visualization.VisualizationView
import android.animation.Animator
import android.animation.AnimatorSet
import app.configurator.AppContext
import app.ui.AnimationBuilder
import app.ui.AnimationMode
import app.ui.AnimationType
import com.talrerel.quadenix.android.activities.fragments.visualization.SetInstantAnimation
import com.talrerel.quadenix.android.activities.fragments.visualization.VisualizationMainFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonLayout
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import kotlin.jvm.internal.Lambda

class VisualizationShowAction(
    val fragment: VisualizationMainFragment,
    val animType: AnimationMode,
) : Lambda<Unit>(2), Function2<VisualizationView, () -> Unit, Unit>
{
    override fun invoke(view: VisualizationView, defaultBehavior: () -> Unit) {
        if (!fragment.isResumed) {
            defaultBehavior()
            return
        }

        // Reset loader state
        fragment.loaderState.pending = false
        fragment.loaderState.visibleTimeMark = null

        val component = AppContext.component
        component.configurator().visualization().setMode(component.configurator().visualization().mode())
        val configurator = component.configurator()

        val deferredAction = fragment.deferredAction
        fragment.runAction(SetInstantAnimation)
        deferredAction.pending = false
        fragment.refreshToolbox()
        fragment.refreshToolbox()

        val activity = fragment.requireActivity()
        val whenReady: () -> Unit = {}
        val mode3d = configurator.data().mode3d
        val buttonsAnimator = view.buttonsAnimator
        val container = view.buttonContainer
        // These callbacks run once the buttons are in place: directly in INSTANT mode, or handed
        // to ButtonsShowAction in ANIMATE mode.
        val whenDone = arrayOf<ButtonsAnimator.Callback>(CartOpenAction(view, whenReady))
        val context = container.context
        val left = container.layout(TalrerelButtonLayout.Side.LEFT)
        val right = container.layout(TalrerelButtonLayout.Side.RIGHT)
        val top = container.layout(TalrerelButtonLayout.Side.TOP)
        val bottom = container.layout(TalrerelButtonLayout.Side.BOTTOM)
        // Both lists are emptied before the rows are filled again, so entries from an earlier run
        // do not pile up.
        buttonsAnimator.extraButtons.clear()
        buttonsAnimator.buttons.clear()
        // The open sub-menu's buttons (the top row's) leave too: its menu button opens it again.
        view.menuNavigator.close()
        val mode = configurator.data().mode3d
        // Side menus are used on tablets unless the menu is configured at the bottom
        val sideMenus = ButtonsAnimator.resourceBoolean(context, R.bool.is_tablet) &&
            !ButtonsAnimator.resourceBoolean(context, R.bool.configurator_menu_bottom_ui)
        // Any mode other than INSTANT or ANIMATE leaves the buttons untouched and never runs
        // whenDone.
        when (animType) {
            AnimationMode.INSTANT -> {
                buttonsAnimator.applyInstant(container, mode)
                buttonsAnimator.getLeftButtons(left, mode, sideMenus).forEach { left.addButton(it.toView()) }
                buttonsAnimator.getRightButtons(right, mode, sideMenus).forEach { right.addButton(it.toView()) }
                buttonsAnimator.getTopButtons().forEach { top.addButton(it.toView()) }
                buttonsAnimator.getBottomButtons(bottom, mode, sideMenus).forEach { bottom.addButton(it.toView()) }

                whenDone.forEach { it.run() }
            }
            AnimationMode.ANIMATE -> {
                val showButtons = ButtonsShowAction(buttonsAnimator, container, sideMenus, whenDone)
                val animators = ArrayList<Animator>()
                val set = AnimatorSet()
                // Animators from all four sides play together for 200 ms. AnimatorEndListener,
                // which gets the mode and ButtonsShowAction, is registered on the set before it
                // starts.
                buttonsAnimator.addAnimators(animators, container.layout(TalrerelButtonLayout.Side.LEFT))
                buttonsAnimator.addAnimators(animators, container.layout(TalrerelButtonLayout.Side.RIGHT))
                buttonsAnimator.addAnimators(animators, container.layout(TalrerelButtonLayout.Side.TOP))
                buttonsAnimator.addAnimators(animators, container.layout(TalrerelButtonLayout.Side.BOTTOM))
                set.duration = 200
                set.playTogether(animators)
                set.addListener(AnimatorEndListener(buttonsAnimator, container, mode, showButtons))
                set.start()
            }
            else -> {}
        }

        view.topBar.let { pricingBarView ->
            if (pricingBarView.mode3d != mode3d) {
                pricingBarView.mode3d = mode3d
                pricingBarView.updatePriceColors()
                pricingBarView.showPriceAnimated()
            }
        }

        component.configurator().visualization().setMask(mode3d == Mode3d.MASK_EDITOR)

        view.centerview.let { centerView ->
            centerView.show(activity, VisualizationView.ContentState.EMPTY)
        }

        // For example, in ERASER mode the occultation overlay fades in, while in MASK_EDITOR or
        // any other mode it fades out.
        val alpha = when (mode3d) {
            Mode3d.ERASER, Mode3d.WHITEPAGE_CAMERA -> AnimationType.ALPHA_IN
            else -> AnimationType.ALPHA_OUT
        }

        // Posted to the overlay's queue so the animation starts after the current work on the UI
        // thread.
        view.occultationView.post { AnimationBuilder.create(view.occultationView, alpha).start() }
    }
}
