package editing

import app.configurator2.ConfiguratorController
import app.configurator2.ControllerBase

/**
 * Runs the edits the 3D scene asks of the configurator (a point of interest clicked), in order,
 * against the attached controller: an edit submitted before attach waits for it.
 */
class EditController : ControllerBase() {
    fun submit(op: (ConfiguratorController) -> Unit) = post(op)

    companion object
}
