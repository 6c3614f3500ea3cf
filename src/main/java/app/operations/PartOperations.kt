package app.operations

import app.configurator2.ConfiguratorController
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.PartChooserItem
import com.talrerel.quadenix.core.model.objects.server.BasePart
import com.talrerel.quadenix.core.model.utils.parts.AutoApplyMode

/** A part to put on the configuration [configId], and what to run once it is there. */
abstract class PartOperation(
    val controller: ConfiguratorController,
    val configId: Long,
) {
    var part: BasePart<*, *>? = null
    var item: PartChooserItem? = null
    var afterApply: Array<Runnable> = emptyArray()
}

/** A part chosen in a chooser, applied as far as [autoApplyMode] says. */
class PartChangeOperation(
    controller: ConfiguratorController,
    configId: Long,
) : PartOperation(controller, configId) {
    var autoApplyMode = AutoApplyMode.TARGET_ONLY
}

/** An accessory added to the configuration, on the given instances. */
class AccessoryChangeOperation(
    controller: ConfiguratorController,
    configId: Long,
) : PartOperation(controller, configId) {
    var instances: List<PartInstance> = emptyList()
    /** Removes the accessory in place before adding this one. */
    var removeBefore = false
    var isAdapter = false
}
