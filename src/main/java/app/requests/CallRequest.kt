package app.requests

import app.contract.GeneratorContract
import app.generation.GenerationRequest
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.utils.parts.PartsSource

/**
 * A generation request for one kind of item, where [level] says how the items are chosen and
 * [flag] SIMPLEST keeps to the first level of accessories.
 */
class CallRequest(
    catalogId: Long,
    furnitureReference: String,
    configuration: Configuration?,
    kind: ItemKind,
    creator: GeneratorContract.Creator,
    partsSource: PartsSource?,
) : GenerationRequest(catalogId, furnitureReference, configuration, kind.type, creator, partsSource) {

    enum class ItemKind(val type: Type) {
        ACCESSORIES(Type.ACCESSORIES),
        POSSIBILITIES(Type.POSSIBILITIES),
        THEMES(Type.THEMES),
    }

    enum class Level(val mode: PartsMode) {
        NONE(PartsMode.NONE),
        SIMPLEST(PartsMode.SIMPLEST),
        COMBINATORICS(PartsMode.COMBINATORICS),
    }

    enum class Flag(val maxLevel: Int) {
        NONE(-1),
        SIMPLEST(1),
    }

    var level: Level = Level.NONE
        set(value) {
            field = value
            partsMode = value.mode
        }

    var flag: Flag = Flag.NONE
        set(value) {
            field = value
            maxLevel = value.maxLevel
        }
}
