/*
 * Builds flows of furniture configurations by trying accessory and shade candidates on their
 * targets, with generate picking one of three modes. generatePossibilities seeds an initial
 * configuration and expands it through processAccessoryLevel. That step gathers candidate lists
 * per location with ProcessAccessoryLevelAction and expands them with
 * partPossibilitiesCombinateAndNextLevel, recursing one level deeper each time. Shades follow once
 * through processShades and ProcessShadesAction. generateAccessoryPossibilities runs a second
 * Generator in POSSIBILITIES mode and splits each of its results into single-accessory
 * configurations. Candidate caches and applied-id sets are mutable collections handed down through
 * the whole recursion.
 */
package app.generator

import app.contract.GeneratorContract
import app.contract.GeneratorContract.GeneratorMode
import app.contract.GeneratorContract.GeneratorPrecision
import app.contract.GeneratorContract.ShadePrecision
import util.HashUtils
import kotlin.Pair as Pair2
import com.talrerel.quadenix.core.model.interfaces.Modifiable
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.configurationconverter.PartToDisplay
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.AssemblyLocation
import com.talrerel.quadenix.core.model.objects.server.BasePart
import com.talrerel.quadenix.core.model.objects.server.BaseTarget
import com.talrerel.quadenix.core.model.objects.server.Shade
import com.talrerel.quadenix.core.model.objects.server.Zone
import com.talrerel.quadenix.core.model.utils.parts.PartsUtils
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Holds only the contract; the two filters read their reference lists and creator from it, while
 * the generation methods take a contract parameter that may be a different object.
 */
class Generator(val contract: GeneratorContract) {

    /**
     * Keeps accessories whose internalReference passes the contract lists: an empty allowed list
     * admits every reference, and the excluded list always wins. With allowed empty and excluded
     * {"X"}, refs "X" and "Y" leave only "Y". When seed is given, each surviving accessory is also
     * checked against the seed's parent locations it can attach to.
     */
    fun filterAccessories(
        all: Collection<Accessory>,
        seed: Accessory? = null
    ): List<Accessory> {
        val accessories: MutableList<Accessory> = ArrayList()
        for (accessory in all) {
            val internalRef = accessory.internalReference()
            var add = true
            if ((contract.allowedAccessoryReferences.isEmpty() || contract.allowedAccessoryReferences.contains(internalRef)) && !contract.excludedAccessoryReferences.contains(
                    internalRef
                )
            ) {
                if (seed != null) {
                    val compatibleLocations = ArrayList<Pair2<Long, AssemblyLocation>>()
                    val list = LinkedHashSet<Pair2<Long, AssemblyLocation>>()
                    // parentLocationChain fills the set with (instance id, location) pairs; the
                    // LinkedHashSet keeps their order and holds each equal pair once.
                    seed.parentLocationChain(list)
                    for (pair in list) {
                        // Only chain locations the accessory is compatible with are kept; if there
                        // are none, add stays true and the accessory is kept.
                        val filtered =
                            accessory.allCompatibleLocations(
                                listOf(
                                    pair.second
                                )
                            )
                        if (!filtered.isEmpty()) {
                            compatibleLocations.add(pair)
                        }
                    }
                    if (!compatibleLocations.isEmpty()) {
                        // Drop the accessory when it is already available on one of the seed's parent locations
                        var p = false
                        for (one in compatibleLocations) {
                            val rId = one.first
                            val l = one.second
                            // The id is looked up in the accessory's own configuration; a missing
                            // configuration or modifiable skips that location instead of failing.
                            val targetModifiable =
                                accessory.configuration()?.modifiableForInstanceId(rId, false)
                            if (targetModifiable != null) {
                                if (contract
                                    .creator
                                    .isPartAvailable(
                                        accessory.configuration(), PartToDisplay.fromId(
                                            Modifiable.ModifiableType.ACCESSORIES,
                                            PartInstance.from(
                                                accessory.configuration(),
                                                targetModifiable,
                                                l
                                            ),
                                            targetModifiable, accessory.id()
                                        )
                                    )
                                ) {
                                    // The first location where the creator reports the accessory
                                    // as available ends the search.
                                    p = true
                                    break
                                }
                            }
                        }
                        add = !p
                    }
                }
            } else {
                add = false
            }
            if (add) {
                accessories.add(accessory)
            }
        }
        return accessories
    }

    /**
     * Same reference rule as filterAccessories, applied to the shade lists, with no location
     * check.
     */
    fun filterShades(all: Collection<Shade>): List<Shade> =
        all.filter { shade ->
            val internalRef = shade.internalReference()
            (contract.allowedShadeReferences.isEmpty() || contract.allowedShadeReferences.contains(internalRef)) &&
                !contract.excludedShadeReferences.contains(internalRef)
        }

    /**
     * Each mode maps to one builder, and the contract property is passed to it as the builder's
     * parameter.
     */
    suspend fun generate(): Flow<Configuration> = when (contract.mode) {
        GeneratorMode.ACCESSORIES -> generateAccessoryPossibilities(contract)
        GeneratorMode.POSSIBILITIES -> generatePossibilities(contract)
        GeneratorMode.THEMES -> generateThemes(contract)
    }

    /** One configuration per theme of the furniture's dressing. */
    fun generateThemes(contract: GeneratorContract): Flow<Configuration> =
        flow { generateThemeConfigurations(contract) }

    /**
     * Works in two stages. An inner Generator with a relaxed copy of the contract lists the
     * possibilities. Each of its configurations is then split by
     * GenerateAccessoryPossibilitiesLambda into one configuration per allowed accessory, under
     * this generator's original contract.
     */
    suspend fun generateAccessoryPossibilities(
        contract: GeneratorContract
    ): Flow<Configuration> {
        // The copy keeps the furniture, parameters, initial configuration, creator and parts
        // source, but switches to POSSIBILITIES mode, SIMPLEST precision and missing-part filling;
        // clearing both reference lists lets the inner run offer every accessory and leaves
        // filtering to the split stage.
        val copyContract = GeneratorContract(
            contract.furnitureId, contract.creationParameters, contract.initialConfiguration,
            GeneratorMode.POSSIBILITIES, contract.creator, contract.partsSource
        ).apply {
            setAccessoryPrecision(GeneratorPrecision.SIMPLEST)
            fillMissingParts = true
            allowedAccessoryReferences.clear()
            excludedAccessoryReferences.clear()
        }

        val baseConfiguration = contract.initialConfiguration
            ?: contract.creator.createConfiguration(
                contract.furnitureId, contract.creationParameters, null, true
            )
        // The base is cleared once here, and every per-accessory copy in
        // GenerateAccessoryPossibilitiesFlow starts from it.
        baseConfiguration.clearConfig()

        val generator = Generator(copyContract)

        // flatMapMerge collects the per-configuration flows concurrently, so the order of the
        // output is not fixed.
        return generator
            .generate()
            .flatMapMerge { configuration ->
                GenerateAccessoryPossibilitiesLambda(this@Generator, baseConfiguration, contract)
                    .invoke(configuration)
            }
    }

    /**
     * Returns an empty flow when the initial configuration has no structure or the calling
     * coroutine is no longer active; otherwise returns the expanded accessory levels.
     */
    suspend fun generatePossibilities(
        contract: GeneratorContract
    ): Flow<Configuration> {
        // A supplied initial configuration is used as is. Otherwise the last createConfiguration
        // argument is false when accessories are generated or missing parts are not filled. It is
        // true when only missing parts are filled, and then the parts source's default parts are
        // stored on the new configuration.
        val initialConfiguration =
            contract.initialConfiguration
                ?: if (contract.accessoryPrecision.includeAccessories || !contract.fillMissingParts) {
                    contract.creator.createConfiguration(
                        contract.furnitureId, contract.creationParameters, null, false
                    )
                } else {
                    contract.creator.createConfiguration(
                        contract.furnitureId, contract.creationParameters, null, true
                    )
                        .apply {
                            PartsUtils.defaultPartsOfEmptyConfiguration(
                                this, contract.partsSource
                            )
                                .forEach { part ->
                                    storeDisplayedPart(part)
                                }
                        }
                }
        // With batched fill, the creator fills the initial configuration first and then all
        // results in one call at the end.
        if (contract.creator.useBatchedFill()) {
            contract.creator.fillConfigurationData(
                listOf(
                    initialConfiguration
                )
            )
        }
        if (initialConfiguration.structure() == null) return emptyFlow()
        if (!coroutineContext.isActive) return emptyFlow()
        val combinations = processAccessoryLevel(contract, initialConfiguration)
        return if (contract.creator.useBatchedFill()) {
            // toList collects the whole combination flow into memory, so nothing is emitted until
            // every combination is built; the list is then filled and replayed as a flow.
            val fullList = combinations.toList()
            contract.creator.fillConfigurationData(fullList)
            fullList.asFlow()
        } else {
            combinations
        }
    }

    /**
     * Expands target/candidate pairs into configurations. With combinatorics, index walks each,
     * and every candidate of each[index] branches into its own copy, so the result is the product
     * of the list sizes. For example, A [a1,a2] and B [b1,b2,b3] give 6 configurations, each
     * passed to nextLevel with level + 1. An empty candidate list yields nothing for the whole
     * branch. Without combinatorics, PartPossibilitiesNextLevelFlow pairs candidates by position.
     */
    suspend fun <T : BaseTarget, P : BasePart<*, *>> partPossibilitiesCombinateAndNextLevel(
        initialConfiguration: Configuration,
        level: Long,
        each: List<Pair2<T, List<P>>>,
        autoApplied: Map<T, P> = LinkedHashMap(),
        combinatorics: Boolean,
        index: Int = 0,
        nextLevel: (suspend (Configuration, Long) -> Flow<Configuration>)?
    ): Flow<Configuration> {
        if (combinatorics) {
            val pair = each[index]
            val target = pair.first
            val parts = pair.second
            if (parts.isEmpty()) return emptyFlow()
            var affect: P? = null
            // For an auto-apply-everywhere target, the first earlier target that
            // shouldLinkAutoApplyTo reports as linked supplies its applied part. The reused
            // candidate is the one with the same id, or failing that the one with the same config
            // choices.
            if (target.isAutoApplyEverywhere) {
                var existing: T? = null
                for (t in autoApplied.keys) {
                    val affectPair = t.shouldLinkAutoApplyTo(target)
                    if (affectPair.first) {
                        existing = t
                        break
                    }
                }
                if (existing != null) {
                    val alreadyApplied = autoApplied[existing]
                    if (alreadyApplied != null) {
                        affect = parts.firstOrNull { it.id() == alreadyApplied.id() }
                            ?: parts.firstOrNull {
                                HashUtils.sameChoices(
                                    it.configChoices,
                                    alreadyApplied.configChoices
                                )
                            }
                    }
                }
            }
            // Either recurses to the next pair of the same level or, after the last pair, hands
            // the configuration to nextLevel; a null nextLevel ends the branch with no output.
            val nextTarget: suspend (Configuration, Map<T, P>) -> Flow<Configuration> =
                { nextConfig, nextConfigAutoApplied ->
                    if (each.size > index + 1) {
                        partPossibilitiesCombinateAndNextLevel(
                            nextConfig, level, each, nextConfigAutoApplied, true,
                            index + 1, nextLevel
                        )
                    } else {
                        nextLevel?.invoke(nextConfig, level + 1) ?: emptyFlow()
                    }
                }
            // A reused part is stored on the given configuration itself and does not branch, so
            // that target contributes one option instead of parts.size.
            if (affect != null) {
                initialConfiguration.storeDisplayedPart(affect)
                return nextTarget.invoke(initialConfiguration, autoApplied)
            }
            // The flows of every part are built in parallel, then merged
            val flows = withContext(Dispatchers.Default) {
                // Each candidate gets its own copy. Auto-apply targets record their choice in a
                // new map, so sibling branches do not see each other's picks, while other targets
                // share the incoming map.
                parts.map { part ->
                    val configurationCopy = initialConfiguration.copy()
                    configurationCopy.storeDisplayedPart(part)
                    val nextConfigAutoApplied =
                        if (target.isAutoApplyEverywhere) {
                            autoApplied.toMutableMap()
                                .apply { put(target, part) }
                        } else autoApplied
                    // The recursion into later targets, and into nextLevel, runs inside these
                    // async blocks while the flows are built, not when they are collected.
                    async { nextTarget.invoke(configurationCopy, nextConfigAutoApplied) }
                }
            }
            // withContext returns only after every async child has completed, so awaitAll just
            // gathers the flows; merge then collects them concurrently, in no fixed order.
            return flows.awaitAll().merge()
        }
        // The non-combinatorics path is a cold flow that runs PartPossibilitiesNextLevelFlow on
        // the given configuration each time it is collected.
        return flow {
            PartPossibilitiesNextLevelFlow(each, initialConfiguration, nextLevel, level).collect(this)
        }
    }

    /**
     * Expands accessories one level at a time, and the cache, applied-id set and autoApplied are
     * the same objects in every branch and level. Nested levels are called with skipShades true,
     * so only the top call's final flatMapMerge adds shades, once per finished configuration.
     */
    suspend fun processAccessoryLevel(
        contract: GeneratorContract,
        configuration: Configuration,
        autoMissingAccessories: MutableMap<PartInstance, Pair2<AssemblyLocation, List<Accessory>>> = LinkedHashMap(),
        objectIdsAlreadyAppliedInThisAccessoryBranch: MutableSet<Long> = LinkedHashSet(),
        autoApplied: MutableMap<AssemblyLocation, Accessory> = LinkedHashMap(),
        skipShades: Boolean = false,
        level: Long = 0L
    ): Flow<Configuration> {
        val configurations = when {
            // Stops once level reaches a non-negative maxAccessoryLevel: with a max of 2, levels 2
            // and above stop here, while a negative max never matches this range. Missing
            // accessories are computed from the original configuration and stored on the copy.
            contract.maxAccessoryLevel in 0..level -> {
                val copy = configuration.copy()
                if (contract.fillMissingParts) {
                    PartsUtils.missingAccessories(configuration, contract.creator)
                        .forEach { part ->
                            copy.storeDisplayedPart(part)
                        }
                }
                flowOf(copy)
            }

            contract.accessoryPrecision.includeAccessories -> {
                val result: MutableList<Pair2<AssemblyLocation, List<Accessory>>> = ArrayList()
                val fullAssemblyId = configuration.furniture().assemblyId()
                if (fullAssemblyId != null) {
                    val schedule =
                        ProcessAccessoryLevelAction(
                            configuration, level, fullAssemblyId, autoMissingAccessories, this,
                            contract, objectIdsAlreadyAppliedInThisAccessoryBranch, result
                        )
                    // Level 0 schedules every accessory target of the structure with parent id -1.
                    // Deeper levels schedule the targets of the accessories placed at exactly this
                    // level, with that accessory's relationship id as parent.
                    if (level == 0L) {
                        for (location in configuration.structure().allTargets(Modifiable.ModifiableType.ACCESSORIES)) {
                            schedule.invoke(location, -1L)
                        }
                    } else {
                        for (accessory in configuration.accessories().values) {
                            if (accessory.relationship().location().level == level) {
                                for (location in accessory.allTargets(Modifiable.ModifiableType.ACCESSORIES)) {
                                    val parentPartId = accessory.relationship().id()
                                    schedule.invoke(location, parentPartId)
                                }
                            }
                        }
                    }
                }
                if (!result.isEmpty()) {
                    // Only COMBINATORICS branches on every candidate; any other precision pairs
                    // candidates by position.
                    val combinatorics = contract.accessoryPrecision == GeneratorPrecision.COMBINATORICS
                    partPossibilitiesCombinateAndNextLevel(
                        configuration,
                        level,
                        result,
                        autoApplied,
                        combinatorics,
                        0
                    ) { nextConfig, nextLevel ->
                        processAccessoryLevel(
                            contract, nextConfig, autoMissingAccessories,
                            objectIdsAlreadyAppliedInThisAccessoryBranch, autoApplied, true, nextLevel
                        )
                    }
                } else {
                    // With no candidate at any location, this branch ends here as a single copy.
                    flowOf(configuration.copy())
                }
            }

            else -> {
                flowOf(configuration.copy())
            }
        }
        // Every configuration from this level passes through ProcessAccessoryLevelSuspendLambda,
        // which adds missing shades and shade variants unless skipShades is set.
        return configurations.flatMapMerge { nextConfig ->
            ProcessAccessoryLevelSuspendLambda(skipShades, contract, this@Generator).invoke(nextConfig)
        }
    }

    /**
     * Follows the accessory scheme but spans a single level. Level 0 gathers a candidate list for
     * each shade zone of every modifiable, and the nextLevel callback at level 1 only returns a
     * copy, so each combination ends as its own copy.
     */
    suspend fun processShades(
        contract: GeneratorContract,
        configuration: Configuration,
        autoMissingShades: MutableMap<PartInstance, Pair2<Zone, List<Shade>>> = LinkedHashMap(),
        objectIdsAlreadyAppliedInThisShadeBranch: MutableSet<Long> = LinkedHashSet(),
        autoApplied: MutableMap<Zone, Shade> = LinkedHashMap(),
        alreadyFiltered: Boolean = false,
        level: Long = 0L
    ): Flow<Configuration> = when {
        level > 0L -> flowOf(configuration.copy())
        contract.shadePrecision.includeShades -> {
            val result: MutableList<Pair2<Zone, List<Shade>>> = ArrayList()
            val dressingId = configuration.furniture().dressingId()
            // Without a dressing id no zone is scheduled, result stays empty, and the
            // configuration passes through as a copy.
            if (dressingId != null) {
                val schedule = ProcessShadesAction(
                    dressingId, autoMissingShades, result, this,
                    contract, configuration, alreadyFiltered
                )
                for (modifiable in configuration.allModifiables()) {
                    for (target in modifiable.allTargets(Modifiable.ModifiableType.SHADES)) {
                        schedule.invoke(target, modifiable)
                    }
                }
            }
            if (result.isEmpty()) {
                flowOf(configuration.copy())
            } else {
                partPossibilitiesCombinateAndNextLevel(
                    configuration, level, result, autoApplied,
                    contract.shadePrecision == ShadePrecision.COMBINATORICS, 0
                ) { nextConfig, nextLevel ->
                    processShades(
                        contract, nextConfig, autoMissingShades,
                        objectIdsAlreadyAppliedInThisShadeBranch, autoApplied, alreadyFiltered, nextLevel
                    )
                }
            }
        }

        else -> {
            flowOf(configuration.copy())
        }
    }
}
