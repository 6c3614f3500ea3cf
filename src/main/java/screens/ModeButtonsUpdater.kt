package screens

import android.app.Activity
import buttons.ActionButtons
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import visualization.VisualizationView

/**
 * Brings the mode buttons in line with the display mode: the AR switch is offered only on devices
 * that support AR, and shows as active while the AR mode is on.
 */
class ModeButtonsUpdater(
    private val displayMode: Mode3d,
    private val view: VisualizationView,
    private val activity: Activity,
    private val arCoreAvailable: Boolean,
) : Runnable {
    override fun run() {
        if (activity.isFinishing) return
        ActionButtons.Action.SWITCH_AR.setIsActivated(displayMode == Mode3d.AR)
        view.setButtonVisible(ActionButtons.Action.SWITCH_AR, arCoreAvailable)
        view.refreshState()
    }
}
