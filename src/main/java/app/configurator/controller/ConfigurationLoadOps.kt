package app.configurator.controller

import app.api2.ShadeSearchStates.SearchStatus
import app.configurator2.ConfiguratorController
import app.operations.PartChangeOperation
import app.operations.PartOperation
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.PartChooserItem
import com.talrerel.quadenix.core.model.objects.server.BasePart
import com.talrerel.quadenix.core.model.utils.parts.AutoApplyMode

// Operations the configurator posts to its loader and its AR controller; each runs with the
// controller.

/**
 * Loads a chosen part at once. [defaults] and [defaultInstances] are the chooser's default parts
 * for it, kept with the request.
 */
class PartLoadRequest(
    private val operation: PartOperation,
    private val loader: ConfigurationLoader,
    val defaultInstances: List<PartInstance>?,
    val defaults: List<Long>?,
) : (ConfiguratorController) -> Unit {
    /** The configuration the part goes on; it must be in the displayed project. */
    val configuration: Configuration
        get() = operation.controller.data().projectState.findConfiguration(operation.configId)!!

    val item: PartChooserItem? get() = operation.item

    val part: BasePart<*, *>? get() = operation.part

    /** Where the loaded part is kept: its configuration. */
    val store: Configuration get() = configuration

    val autoApplyMode: AutoApplyMode
        get() = (operation as? PartChangeOperation)?.autoApplyMode ?: AutoApplyMode.TARGET_ONLY

    /** What to run once the part is there. */
    val callbacks: List<Runnable> get() = operation.afterApply.toList()

    override fun invoke(controller: ConfiguratorController) = controller.loader.loadRequest(controller, this)
}

/** Shows the loading dialog of [mode] while the scene switches to it. */
class ModeChangeOp(
    private val loader: ConfigurationLoader,
    private val mode: Mode3d,
) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) = controller.dialogs.showDialogForMode(mode, null)
}

/** The AR search status changed: the AR state follows it. */
class TrackingStatusOp(
    private val status: SearchStatus?,
    private val arController: ArController,
    private val force: Boolean,
) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        controller.data().searchState = status ?: SearchStatus.SEARCHING
        arController.updateArState(controller, force)
    }
}
