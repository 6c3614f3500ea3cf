package app.visualization

import app.configurator.AppContext
import app.configurator.controller.ArController.DisplayState
import visualization.VisualizationView

object CartOpenAction : () -> Unit {
    /**
     * Opens the help steps through the app component.
     */
    override fun invoke() {
        AppContext.instance.data().updateTutorialState(DisplayState.DISPLAYED)
    }

    /** Once the buttons of [view] are in place, the help steps open, then [whenReady] runs. */
    operator fun invoke(view: VisualizationView, whenReady: () -> Unit): ButtonsAnimator.Callback =
        ButtonsAnimator.Callback {
            if (view.root.isAttachedToWindow) invoke()
            whenReady()
        }
}
