package com.talrerel.quadenix.core.model.utils.parts

import com.talrerel.quadenix.core.model.enums.FillMode
import com.talrerel.quadenix.core.model.interfaces.Modifiable
import com.talrerel.quadenix.core.model.interfaces.Modifiable.ModifiableType
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.BasePart
import com.talrerel.quadenix.core.model.objects.server.Shade

/**
 * The parts that go with a configuration's changes: the defaults of its empty targets, the shades
 * of its theme, the parts a loaded accessory or shade brings and those a loaded accessory removes.
 * A default is the first part the source offers for a target.
 */
object PartsUtils {

    /** The default parts of a configuration: the accessories of its required locations, then every zone's shade. */
    @JvmStatic
    fun defaultPartsOfEmptyConfiguration(configuration: Configuration, source: PartsSource?): List<BasePart<*, *>> {
        val work = configuration.copy()
        val accessories = missingAccessories(work, source)
        accessories.forEach { work.storeDisplayedPart(it) }
        return accessories + missingShades(work, source)
    }

    /**
     * The accessories of the locations that must hold one (not removable) and hold none, on the
     * configuration's parts and, level after level, on the accessories added.
     */
    @JvmStatic
    fun missingAccessories(configuration: Configuration, source: PartsSource?): List<BasePart<*, *>> =
        requiredAccessories(configuration, configuration.allModifiables(), source, emptySet())

    /** The first shade of each zone that has none, on the configuration's parts. */
    @JvmStatic
    fun missingShades(configuration: Configuration, source: PartsSource?): List<BasePart<*, *>> =
        shadesFor(configuration, configuration.allModifiables(), source, false)

    /** The shades of the configuration's theme, each on the zones that can take it. */
    @JvmStatic
    fun allShadesFromTheme(configuration: Configuration, source: PartsSource?): List<BasePart<*, *>> {
        val theme = configuration.themeInstance().lastFullyLoadedTheme() ?: return emptyList()
        if (source == null) return emptyList()
        val result = ArrayList<BasePart<*, *>>()
        for ((_, instance) in instances(configuration, configuration.allModifiables(), ModifiableType.SHADES)) {
            val offered = source.getShadesForZoneNow(configuration, instance, FillMode.NO_OPTIONS).map { it.id() }.toSet()
            val shade = theme.links().firstOrNull { it.id() in offered } ?: continue
            result.add(shade.copy(instance))
        }
        return result
    }

    /**
     * The parts a loaded accessory brings: the accessories its required locations need (none whose
     * id is in [exceptions]) and the shades of its zones and theirs. With [approximateMatching],
     * a zone takes again a shade the configuration already shows when the zone can take it.
     */
    @JvmStatic
    fun defaultPartsOnAccessoryLoad(
        configuration: Configuration,
        source: PartsSource?,
        accessory: Accessory,
        previous: Accessory?,
        exceptions: Collection<Long>,
        keepPreviousParts: Boolean,
        approximateMatching: Boolean,
    ): List<BasePart<*, *>> {
        val accessories = requiredAccessories(configuration, listOf(accessory), source, exceptions.toSet())
        val shades = shadesFor(configuration, listOf<Modifiable>(accessory) + accessories.map { it as Accessory }, source, approximateMatching)
        if (!keepPreviousParts || previous == null) return accessories + shades
        // The previous accessory's parts stay where the new one has the same target.
        val kept = placedOn(configuration, previous).filter { part ->
            (accessories + shades).none { it.relationship().location() == part.relationship().location() }
        }
        return accessories + shades + kept
    }

    /**
     * The copies of a loaded shade on the other zones [mode] reaches (the zones of its own part, or
     * every zone) that can take it.
     */
    @JvmStatic
    fun defaultPartsOnShadeLoad(
        configuration: Configuration,
        source: PartsSource?,
        shade: Shade,
        previous: Shade?,
        includeOwnZone: Boolean,
        mode: AutoApplyMode,
    ): List<BasePart<*, *>> {
        if (mode == AutoApplyMode.TARGET_ONLY || source == null) return emptyList()
        val own = shade.relationship()
        val modifiables = configuration.allModifiables().filter {
            mode == AutoApplyMode.EVERYWHERE || it.idAsParent() == own.location().parentId
        }
        val result = ArrayList<BasePart<*, *>>()
        for ((_, instance) in instances(configuration, modifiables, ModifiableType.SHADES)) {
            if (instance == own && !includeOwnZone) continue
            if (previous != null && configuration.shades()[instance]?.id() != previous.id()) continue
            if (source.getShadesForZoneNow(configuration, instance, FillMode.NO_OPTIONS).any { it.id() == shade.id() }) {
                result.add(shade.copy(instance))
            }
        }
        return result
    }

    /**
     * The parts a loaded accessory removes: [previous] when given, and the accessories and shades
     * placed on the accessory at any depth, but [exceptions] and the parts [checker] finds gone.
     */
    @JvmStatic
    fun accessoriesToRemoveOnAccessoryLoad(
        configuration: Configuration,
        accessory: Accessory,
        previous: Accessory?,
        exceptions: Collection<BasePart<*, *>>,
        checker: PartChecker,
    ): List<BasePart<*, *>> {
        val result = ArrayList<BasePart<*, *>>()
        previous?.let { result.add(it) }
        result.addAll(placedOn(configuration, accessory))
        return result.filter { part -> exceptions.none { it === part } && checker.isCurrent(part) }
    }

    /** The accessories and shades placed on [accessory], at any depth. */
    private fun placedOn(configuration: Configuration, accessory: Accessory): List<BasePart<*, *>> {
        val result = ArrayList<BasePart<*, *>>()
        val parents = ArrayDeque(listOf(accessory.idAsParent()))
        while (parents.isNotEmpty()) {
            val parentId = parents.removeFirst()
            for (child in configuration.accessoriesOnParent(parentId)) {
                result.add(child)
                parents.add(child.idAsParent())
            }
            configuration.shades().values.filterTo(result) { it.relationship().location().parentId == parentId }
        }
        return result
    }

    /** Each target of [type] of the modifiables, as the instance a part takes on it. */
    private fun <T : com.talrerel.quadenix.core.model.objects.server.BaseTarget> instances(
        configuration: Configuration,
        modifiables: List<Modifiable>,
        type: ModifiableType<T>,
    ): List<Pair<Modifiable, PartInstance>> =
        modifiables.flatMap { modifiable ->
            modifiable.allTargets(type).map { target -> modifiable to PartInstance.from(configuration, modifiable, target) }
        }

    /** The first accessory of each required empty location, walking down the accessories added. */
    private fun requiredAccessories(
        configuration: Configuration,
        modifiables: List<Modifiable>,
        source: PartsSource?,
        exceptions: Set<Long>,
    ): List<BasePart<*, *>> {
        if (source == null) return emptyList()
        val result = ArrayList<BasePart<*, *>>()
        val pending = ArrayDeque(modifiables)
        while (pending.isNotEmpty()) {
            val modifiable = pending.removeFirst()
            for (location in modifiable.allTargets(ModifiableType.ACCESSORIES)) {
                if (location.isRemovable) continue
                val instance = PartInstance.from(configuration, modifiable, location)
                if (configuration.accessories().containsKey(instance) || result.any { it.relationship() == instance }) continue
                val accessory = source.getAccessoriesForLocationNow(configuration, instance, FillMode.CONSTRUCTION_ONLY)
                    .firstOrNull { it.id() !in exceptions } ?: continue
                val placed = accessory.copy(instance)
                result.add(placed)
                pending.add(placed)
            }
        }
        return result
    }

    /**
     * The first shade of each zone without one; with [reuse], a shade the configuration already
     * shows comes first when the zone can take it.
     */
    private fun shadesFor(
        configuration: Configuration,
        modifiables: List<Modifiable>,
        source: PartsSource?,
        reuse: Boolean,
    ): List<BasePart<*, *>> {
        if (source == null) return emptyList()
        val shown = if (reuse) configuration.shades().values.map { it.id() }.toSet() else emptySet()
        val result = ArrayList<BasePart<*, *>>()
        for ((_, instance) in instances(configuration, modifiables, ModifiableType.SHADES)) {
            if (configuration.shades().containsKey(instance)) continue
            val offered = source.getShadesForZoneNow(configuration, instance, FillMode.NO_OPTIONS)
            val shade = offered.firstOrNull { it.id() in shown } ?: offered.firstOrNull() ?: continue
            result.add(shade.copy(instance))
        }
        return result
    }
}
