package app.visualization

import app.configurator.controller.Reset3dMode
import app.configurator2.ConfiguratorController
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d

/** The visualization panel of the running configurator, over its scene's state. */
fun ConfiguratorController.visualization(): VisualizationPanel = VisualizationPanel(this)

/**
 * The 3D visualization panel: the mode it shows, the mask laid over it and whether its main view is
 * displayed (expanded) or collapsed. The state lives in the scene's [MainView], so it outlasts the
 * screens that show it.
 */
class VisualizationPanel(private val controller: ConfiguratorController) {
    fun mode(): Mode3d = controller.data().mode3d

    /** The 3D view shows the scene of [mode]: shown in another mode before, its 3D is reset to this one. */
    fun setMode(mode: Mode3d) {
        val shown = Visualization3dApplication.current?.mode
        if (shown != null && shown != mode) controller.loader.controllerOp(Reset3dMode(controller.loader, mode))
    }

    fun setMask(masked: Boolean) {
        controller.data().mainView.masked = masked
    }

    fun collapse() {
        controller.data().mainView.displayed = false
    }

    fun expand() {
        controller.data().mainView.displayed = true
    }
}

/** The main 3D view of the visualization: displayed or collapsed, masked or not. */
class MainView {
    var displayed = true
    var masked = false

    fun isDisplayed(): Boolean = displayed
}
