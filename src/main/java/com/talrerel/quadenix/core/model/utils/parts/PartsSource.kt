package com.talrerel.quadenix.core.model.utils.parts

import com.talrerel.quadenix.core.model.enums.FillMode
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.BasePart
import com.talrerel.quadenix.core.model.objects.server.Shade

/** Where the parts a target of a configuration can take come from, in the catalogue's order. */
interface PartsSource {
    fun getShadesForZoneNow(configuration: Configuration, instance: PartInstance, fillMode: FillMode): Collection<Shade>

    fun getAccessoriesForLocationNow(configuration: Configuration, instance: PartInstance, fillMode: FillMode): Collection<Accessory>
}

/** Tells whether a part still stands in the configuration being edited. */
fun interface PartChecker {
    fun isCurrent(part: BasePart<*, *>): Boolean
}
