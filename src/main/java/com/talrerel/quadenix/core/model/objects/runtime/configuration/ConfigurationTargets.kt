package com.talrerel.quadenix.core.model.objects.runtime.configuration

import com.talrerel.quadenix.core.model.interfaces.Modifiable
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.BasePart
import java.io.Serializable

/**
 * The targets of a configuration: for each part other parts go on (structure, accessories), its
 * accessory locations and its shade zones, each with the part instances now on it.
 */
class ConfigurationTargets(private val configuration: Configuration) : Serializable {

    fun allTargets(): MutableList<ConfigurableTarget> = allTargets(configuration.allModifiables())

    fun allTargets(modifiables: List<Modifiable>): MutableList<ConfigurableTarget> {
        val result = ArrayList<ConfigurableTarget>()
        for (modifiable in modifiables) {
            result.addAll(targetsOf(modifiable, false))
            result.addAll(targetsOf(modifiable, true))
        }
        return result
    }

    private fun targetsOf(modifiable: Modifiable, forShades: Boolean): List<ConfigurableTarget> {
        val type = if (forShades) Modifiable.ModifiableType.SHADES else Modifiable.ModifiableType.ACCESSORIES
        val parts: Map<PartInstance, BasePart<*, *>> = if (forShades) configuration.shades() else configuration.accessories()
        return modifiable.allTargets(type).map { baseTarget ->
            val instances = parts.entries
                .filter { (instance, part) ->
                    instance.location().parentId == modifiable.idAsParent() && part.parentTarget()?.id() == baseTarget.id()
                }
                .map { it.key }
                .toMutableList()
            ConfigurableTarget(configuration, modifiable, baseTarget, forShades, instances)
        }
    }

    /**
     * The location [modifiable] stands on, as a target of its parent: where it can be replaced by
     * another module. Empty for the structure.
     */
    fun selfReplacementTargets(modifiable: Modifiable): List<ConfigurableTarget> {
        if (modifiable !is Accessory) return emptyList()
        val instance = modifiable.relationship()
        val parent = configuration.modifiableForInstanceId(instance.location().parentId, false) ?: return emptyList()
        val location = modifiable.parentTarget() ?: return emptyList()
        return listOf(ConfigurableTarget(configuration, parent, location, false, mutableListOf(instance), true))
    }

    /** The targets offered when [accessory] is selected: its own targets, then its location. */
    fun targetsForModifiableSelectionForMobile(accessory: Accessory): MutableList<ConfigurableTarget> {
        val result = allTargets(listOf(accessory))
        result.addAll(selfReplacementTargets(accessory))
        return result
    }

    /** Every target of the configuration, keeping accessory locations and/or shade zones. */
    fun allOverridableTargets(includeAccessories: Boolean, includeShades: Boolean): MutableList<ConfigurableTarget> =
        allTargets().filterTo(ArrayList()) { if (it.isForShades) includeShades else includeAccessories }

    companion object {
        /**
         * The targets of the first configuration found at the same place in every other one: what
         * a change on several selected configurations can apply to.
         */
        @JvmStatic
        fun commonTargetsOf(
            configurations: List<Configuration>,
            includeAccessories: Boolean,
            includeShades: Boolean,
        ): MutableList<ConfigurableTarget> {
            if (configurations.isEmpty()) return ArrayList()
            val others = configurations.drop(1).map { it.targets.allOverridableTargets(includeAccessories, includeShades) }
            return configurations[0].targets.allOverridableTargets(includeAccessories, includeShades)
                .filterTo(ArrayList()) { target -> others.all { list -> list.any { it.isSamePlace(target) } } }
        }
    }
}
