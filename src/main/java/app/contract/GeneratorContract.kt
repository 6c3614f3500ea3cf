package app.contract

import com.talrerel.quadenix.core.model.enums.FillMode
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.configurationconverter.PartToDisplay
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.Shade
import com.talrerel.quadenix.core.model.objects.server.Theme
import com.talrerel.quadenix.core.model.utils.parts.PartsSource

/**
 * What a generator builds configurations of: the furniture, how it is created, the generation mode,
 * how far accessories and shades are enumerated, and which references are allowed or excluded.
 */
class GeneratorContract(
    val furnitureId: Long,
    val creationParameters: Any?,
    val initialConfiguration: Configuration?,
    val mode: GeneratorMode,
    val creator: Creator,
    val partsSource: PartsSource?,
) {
    private var accessoryPrecisionValue = GeneratorPrecision.SIMPLEST

    /** How accessories are enumerated. */
    val accessoryPrecision: GeneratorPrecision get() = accessoryPrecisionValue

    fun setAccessoryPrecision(precision: GeneratorPrecision) {
        accessoryPrecisionValue = precision
    }

    /** How shades are enumerated: none unless set (the accessories' inner walk leaves it so). */
    var shadePrecision = ShadePrecision.NONE

    /** Parts left empty are filled with defaults. */
    var fillMissingParts = false

    /** The deepest accessory level walked; negative for no limit. */
    var maxAccessoryLevel = -1

    /** References allowed (all when empty) and excluded, by internal reference. */
    val allowedAccessoryReferences: MutableList<String> = ArrayList()
    val excludedAccessoryReferences: MutableList<String> = ArrayList()
    val allowedShadeReferences: MutableList<String> = ArrayList()
    val excludedShadeReferences: MutableList<String> = ArrayList()

    /** The same contract read as a request: the furniture id, its creation options and configuration. */
    val id: Long get() = furnitureId
    val options: Any? get() = creationParameters
    val configuration: Configuration? get() = initialConfiguration

    /** What the generator builds. */
    enum class GeneratorMode {
        ACCESSORIES,
        POSSIBILITIES,
        THEMES,
    }

    /** How accessories are enumerated: not at all, one choice per slot, or every combination. */
    enum class GeneratorPrecision(val includeAccessories: Boolean) {
        NONE(false),
        SIMPLEST(true),
        COMBINATORICS(true),
    }

    /** How shades are enumerated: not at all, one per zone, or every combination. */
    enum class ShadePrecision(val includeShades: Boolean) {
        NONE(false),
        SIMPLEST(true),
        COMBINATORICS(true),
    }

    /** Makes and completes the configurations a generator works on. */
    interface Creator : PartsSource {
        fun createConfiguration(
            furnitureId: Long,
            parameters: Any?,
            project: Any?,
            fillDefaults: Boolean,
        ): Configuration

        /** Whether configuration data is filled for many configurations at once. */
        fun useBatchedFill(): Boolean

        fun fillConfigurationData(configurations: List<Configuration>)

        override fun getShadesForZoneNow(
            configuration: Configuration,
            instance: PartInstance,
            fillMode: FillMode,
        ): Collection<Shade>

        override fun getAccessoriesForLocationNow(
            configuration: Configuration,
            instance: PartInstance,
            fillMode: FillMode,
        ): Collection<Accessory>

        /** Whether the part can be shown in the configuration as things stand. */
        fun isPartAvailable(configuration: Configuration?, part: PartToDisplay): Boolean

        fun dressingThemes(configuration: Configuration): List<Theme?>

        fun onConfigurationReady(configuration: Configuration)
    }
}
