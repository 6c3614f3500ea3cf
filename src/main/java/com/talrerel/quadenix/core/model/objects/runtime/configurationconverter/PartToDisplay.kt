package com.talrerel.quadenix.core.model.objects.runtime.configurationconverter

import com.talrerel.quadenix.core.model.interfaces.Modifiable
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import java.io.Serializable

/**
 * A part to show on a configuration, named by its id: where it goes ([instance] on [modifiable])
 * and what kind of part it is ([type]).
 */
class PartToDisplay private constructor(
    val type: Modifiable.ModifiableType<*>,
    val instance: PartInstance,
    val modifiable: Modifiable,
    val partId: Long,
) : Serializable {
    companion object {
        @JvmStatic
        fun fromId(type: Modifiable.ModifiableType<*>, instance: PartInstance, modifiable: Modifiable, partId: Long) =
            PartToDisplay(type, instance, modifiable, partId)
    }
}
