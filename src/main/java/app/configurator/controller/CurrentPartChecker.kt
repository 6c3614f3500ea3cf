/*
 * Checks whether a part is still current by finding its configuration in the controller's
 * displayed project and comparing, by id, the part that project holds at the same instance.
 */
package app.configurator.controller

import app.configurator2.ConfiguratorController
import com.talrerel.quadenix.core.model.objects.server.BasePart
import com.talrerel.quadenix.core.model.utils.parts.PartChecker

/** Whether a part is still the one the controller's project shows on its instance. */
internal class CurrentPartChecker(private val context: ConfiguratorController) : PartChecker {
    override fun isCurrent(part: BasePart<*, *>): Boolean {
        val configuration = part.configuration() ?: return false
        // A part without a configuration, or whose configuration the displayed project no longer
        // holds, is not current.
        val shown = context.data().projectState.findConfiguration(configuration.instanceId()) ?: return false
        val instance = part.relationship()
        // The instance may hold an accessory or a shade; a different part there, or none, gives
        // false.
        return shown.accessories()[instance]?.id() == part.id() || shown.shades()[instance]?.id() == part.id()
    }
}
