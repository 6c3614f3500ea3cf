/*
 * Turns one configuration from the inner generator into configurations that each hold a single
 * accessory on a fresh copy of the base configuration. collect filters the accessories and pairs
 * each one with the modifiable that carries it. It keeps only the first accessory for each id. For
 * each accessory it then rebuilds the anchor model from that parent, reattaches the accessory at
 * level 1 with parent -1, and adds the default parts its load brings. It emits that copy, or every
 * shade variant of it when shades are included.
 */
package app.generator

import app.contract.GeneratorContract
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration
import com.talrerel.quadenix.core.model.enums.enums_3d.ModelType
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.Shade
import com.talrerel.quadenix.core.model.utils.parts.PartsUtils
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * contract is the caller's original contract, not the relaxed copy used by the inner generator, so
 * its reference lists, fillMissingParts and shade precision decide what is emitted here.
 */
internal class GenerateAccessoryPossibilitiesFlow(
    val localThis: Generator,
    private val configuration: Configuration,
    private val baseConfiguration: Configuration,
    private val contract: GeneratorContract
) {
    suspend fun collect(c: FlowCollector<Configuration>) {
        // seed is null, so only the contract's allowed and excluded internal references decide
        // which accessories stay; no location check runs.
        val accessories = localThis
            .filterAccessories(
                configuration.accessories().values,
                null
            )
        // Each accessory is paired with the modifiable found under its location's parentId; the !!
        // throws if the configuration holds no such modifiable.
        val pairs = accessories
            .map { accessory ->
                Pair(
                    configuration
                        .modifiableForInstanceId(
                            accessory.relationship().location().parentId,
                            false
                        )!!,
                    accessory
                )
            }
        // add returns false for an id already seen, so accessories with ids 4, 4, 6 leave only the
        // first 4 and the 6, in their original order.
        val alreadyFilled = HashSet<Long>()
        val finalList = pairs.filter { entry ->
            alreadyFilled.add(entry.second.id())
        }
        // Each accessory starts from a new copy of the base configuration rather than from the
        // previous iteration's result.
        finalList.forEach { (parent, accessory) ->
            val copy = baseConfiguration.copy()
            val models = copy.structure().models()
            // The base's anchor models are replaced by the first anchor model of the accessory's
            // parent; if the parent has none, the copy ends up with no anchor model.
            models.removeIf { it.fileType() == "anchor" }
            val anchor = parent
                .models("anchor")
                .firstOrNull()
            if (anchor != null) {
                models.add(anchor)
            }
            // The accessory is re-rooted under a new PartInstance with level 1 and parent id -1,
            // while its original targets and compatibility are carried over.
            val loadedAccessory = accessory.copy(PartInstance.from(
                null,
                PartInstance.PartLocation(
                    1L,
                    -1L,
                    accessory.relationship().location().targets
                ),
                accessory.relationship().compatibility()
            ))
            // Clearing accessories and shades first means the copy holds this one accessory plus
            // whatever the default-parts step adds.
            copy.clearAccessories()
            copy.clearShades()
            copy.storeDisplayedPart(loadedAccessory)
            // Of the default parts returned for the loaded accessory, accessories are stored only
            // when fillMissingParts is set. Shades are stored only when shades are not being
            // generated and their parent modifiable exists in the copy. Other part types are
            // ignored.
            PartsUtils.defaultPartsOnAccessoryLoad(
                copy,
                contract.creator,
                loadedAccessory,
                null,
                listOf(),
                false,
                ModelConfiguration.isApproximativeAccessoryMatchingEnabled
            )
                .forEach { part ->
                    if (contract.fillMissingParts &&
                        part.partType() == ModelType.accessory
                    ) {
                        copy.storeDisplayedPart(part as Accessory)
                    }
                    if (!contract
                            .shadePrecision
                            .includeShades &&
                        part.partType() == ModelType.shade &&
                        copy.modifiableForInstanceId(
                            part.relationship().location().parentId,
                            false
                        ) != null
                    ) {
                        copy.storeDisplayedPart(part as Shade)
                    }
                }
            // With shades included, every shade variant from processShades is emitted instead of
            // the bare copy; alreadyFiltered makes ProcessShadesAction query with
            // FillMode.NO_OPTIONS.
            if (contract.shadePrecision.includeShades) {
                c.emitAll(
                    localThis
                        .processShades(
                            contract,
                            copy,
                            alreadyFiltered = true
                        )
                )
            } else {
                c.emit(copy)
            }
        }
    }
}
