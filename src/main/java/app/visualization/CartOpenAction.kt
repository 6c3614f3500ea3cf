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

    /**
     * Once the buttons of [view] are in place, [whenReady] runs. The help steps stay closed: they
     * open when asked (the help button) or on a first AR visit (AutoHelpTutorialOp).
     */
    operator fun invoke(view: VisualizationView, whenReady: () -> Unit): ButtonsAnimator.Callback =
        ButtonsAnimator.Callback { whenReady() }
}
