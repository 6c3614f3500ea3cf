package app.generation

import app.contract.GeneratorContract
import app.contract.GeneratorContract.GeneratorMode
import app.contract.GeneratorContract.GeneratorPrecision
import app.contract.GeneratorContract.ShadePrecision
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.Furniture
import com.talrerel.quadenix.core.model.utils.parts.PartsSource

/**
 * A script's request for generated configurations of a catalogue's furniture (named by internal
 * reference), from [configuration] when given: what to generate, how parts (accessories) and
 * variants (shades) are enumerated and which references are kept.
 */
open class GenerationRequest(
    val catalogId: Long,
    val furnitureReference: String,
    val configuration: Configuration?,
    val type: Type,
    val creator: GeneratorContract.Creator,
    val partsSource: PartsSource?,
) {
    enum class Type(val mode: GeneratorMode) {
        POSSIBILITIES(GeneratorMode.POSSIBILITIES),
        THEMES(GeneratorMode.THEMES),
        ACCESSORIES(GeneratorMode.ACCESSORIES),
    }

    /** How accessories are chosen: none, the first of each location, every combination, or one on every location. */
    enum class PartsMode(val precision: GeneratorPrecision) {
        NONE(GeneratorPrecision.NONE),
        SIMPLEST(GeneratorPrecision.SIMPLEST),
        COMBINATORICS(GeneratorPrecision.COMBINATORICS),
        ALL_LOCATIONS(GeneratorPrecision.SIMPLEST),
    }

    /** How shades are chosen: none, the first of each zone, or every combination. */
    enum class VariantsMode(val precision: ShadePrecision) {
        NONE(ShadePrecision.NONE),
        SIMPLEST(ShadePrecision.SIMPLEST),
        COMBINATORICS(ShadePrecision.COMBINATORICS),
    }

    var partsMode = PartsMode.NONE
    var variantsMode = VariantsMode.NONE

    /** The deepest accessory level walked; negative for no limit. */
    var maxLevel = -1

    /** Accessory and shade references kept (all when empty) and dropped. */
    val accessoryReferences: MutableList<String> = ArrayList()
    val excludedAccessoryReferences: MutableList<String> = ArrayList()
    val shadeReferences: MutableList<String> = ArrayList()
    val excludedShadeReferences: MutableList<String> = ArrayList()

    /** The furniture of the catalogue whose internal reference is the request's. */
    private fun findFurniture(): Furniture {
        val catalog = DataLayerRegistry.getInstance().getCatalog(catalogId)
            ?: throw NoSuchElementException("No catalog $catalogId")
        return DataLayerRegistry.furnitures.streamAllFurnitures()
            .filter { it.catalog()?.id() == catalog.id() && it.internalReference() == furnitureReference }
            .firstElement()
            .blockingGet()
            ?: throw NoSuchElementException("No furniture $furnitureReference in catalog $catalogId")
    }

    /** The generator's contract: the furniture by its id, this request's modes and filters. */
    fun toContract(): GeneratorContract {
        val furniture = configuration?.furniture() ?: findFurniture()
        return GeneratorContract(
            furniture.id(), configuration?.parametricInformation(), configuration, type.mode, creator, partsSource,
        ).apply {
            setAccessoryPrecision(partsMode.precision)
            shadePrecision = variantsMode.precision
            fillMissingParts = partsMode == PartsMode.ALL_LOCATIONS
            maxAccessoryLevel = maxLevel
            allowedAccessoryReferences.addAll(accessoryReferences)
            excludedAccessoryReferences.addAll(this@GenerationRequest.excludedAccessoryReferences)
            allowedShadeReferences.addAll(shadeReferences)
            excludedShadeReferences.addAll(this@GenerationRequest.excludedShadeReferences)
        }
    }
}
