package com.talrerel.quadenix.core.model.objects.runtime.configuration

import com.talrerel.quadenix.core.model.interfaces.Modifiable
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.BaseTarget
import java.io.Serializable

/**
 * A place of a configuration parts can be put on: an accessory location or a shade zone of the
 * structure or of an accessory, with the part instances currently on it.
 *
 * @param isSelfReplacement the target is the location the [modifiable] itself stands on, where it
 * can be replaced by another module
 */
class ConfigurableTarget(
    val mainConfiguration: Configuration,
    val modifiable: Modifiable,
    val baseTarget: BaseTarget,
    val isForShades: Boolean,
    val allInstances: MutableList<PartInstance>,
    val isSelfReplacement: Boolean = false,
) : Serializable {
    /** The first instance on the target, or the instance a part would take there. */
    fun mainInstance(): PartInstance =
        allInstances.firstOrNull() ?: PartInstance.from(mainConfiguration, modifiable, baseTarget)

    /** The same place in another configuration: same parent part and base target. */
    fun isSamePlace(other: ConfigurableTarget): Boolean =
        isForShades == other.isForShades && isSelfReplacement == other.isSelfReplacement &&
            modifiable.idAsParent() == other.modifiable.idAsParent() && baseTarget.id() == other.baseTarget.id()
}
