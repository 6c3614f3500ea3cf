/*
 * Gathers the accessory candidates for one location under a given parent part, for
 * processAccessoryLevel. invoke describes the slot as a PartInstance one level below the current
 * one. It looks up the slot's filtered candidate list in the shared cache or fetches and filters
 * it, and narrows it under SIMPLEST precision. A non-empty list is appended to the shared result,
 * which partPossibilitiesCombinateAndNextLevel then expands.
 */
package app.generator

import app.contract.GeneratorContract
import app.contract.GeneratorContract.GeneratorPrecision
import kotlin.Pair as Pair2
import com.talrerel.quadenix.core.model.enums.FillMode
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.AssemblyLocation

internal class ProcessAccessoryLevelAction(
    private val configuration: Configuration,
    private val level: Long,
    private val parentRef: Long,
    private val autoMissingAccessories: MutableMap<PartInstance, Pair2<AssemblyLocation, List<Accessory>>>,
    private val localThis: Generator,
    private val contract: GeneratorContract,
    private val objectIdsAlreadyAppliedInThisAccessoryBranch: MutableSet<Long>,
    private val result: MutableList<Pair2<AssemblyLocation, List<Accessory>>>
) {
    /**
     * parentPartId is -1 for locations of the structure itself and the parent accessory's
     * relationship id otherwise.
     */
    fun invoke(location: AssemblyLocation, parentPartId: Long) {
        // The parent accessory becomes the seed of filterAccessories, so candidates already
        // available on its parent locations are dropped.
        val instance =
            configuration
                .accessoryForInstanceId(parentPartId)
        // This instance is the cache key: compatibility pairs the full assembly id with the
        // location id, and the target comes from the location's internal id.
        val partInstance = PartInstance
            .from(
                null,
                PartInstance.PartLocation(
                    level + 1,
                    parentPartId,
                    PartInstance.PartTarget.fromAsList(
                        location.internalId(),
                        null
                    )
                ),
                PartInstance.PartCompatibility(
                    parentRef,
                    location.id()
                )
            )
        // Cache hits depend on PartInstance equality, and a hit skips both the creator query and
        // filtering.
        var available =
            autoMissingAccessories[partInstance]
        if (available == null) {
            val accessoriesForLocationNow = contract
                .creator
                .getAccessoriesForLocationNow(
                    configuration,
                    partInstance, FillMode.CONSTRUCTION_ONLY
                )
            available =
                Pair2(
                    location,
                    localThis.filterAccessories(
                        accessoriesForLocationNow,
                        instance
                    ).toMutableList()
                )
            autoMissingAccessories[partInstance] = available
        }
        // With SIMPLEST, an accessory id is offered at one location only. Ids already offered
        // elsewhere are left out of a copy for this branch, and the remaining ids are recorded.
        // The cached list stays whole for other branches.
        if (contract.accessoryPrecision == GeneratorPrecision.SIMPLEST) {
            // For example, if location L1 offers ids 5 and 7 and L2 offers 7 and 9, L1 keeps [5,
            // 7] and L2 keeps [9]; a later location offering only 5 keeps nothing and is not
            // added.
            available = Pair2(
                available.first,
                available.second.filterNot { accessory: Accessory ->
                    objectIdsAlreadyAppliedInThisAccessoryBranch.contains(
                        accessory.id()
                    )
                }
            )
            objectIdsAlreadyAppliedInThisAccessoryBranch
                .addAll(available.second.map { it.id() })
        }
        // An empty list would make the combinatorics path yield nothing for the whole branch, so
        // such locations are left out.
        if (!available.second.isEmpty()) {
            result.add(available)
        }
    }
}
