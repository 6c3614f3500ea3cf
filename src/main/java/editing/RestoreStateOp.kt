package editing

import app.configurator2.ConfiguratorController
import selection2.SelectionHandler

/**
 * Brings back the selection a point of interest saved: its furniture, and its accessory when the
 * point stands on one (a negative id is none).
 */
class RestoreStateOp(
    private val editController: EditController,
    private val state: SelectionHandler.SavedState,
) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        controller.presenter.selectAccessory(
            state.rootId.takeIf { it >= 0 },
            state.parentId.takeIf { it >= 0 },
        )
    }
}
