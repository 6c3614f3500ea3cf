package app.execution

import app.contract.GeneratorContract
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.enums.FillMode
import com.talrerel.quadenix.core.model.interfaces.Modifiable
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.ParametricInformation
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.configurationconverter.PartToDisplay
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.Shade
import com.talrerel.quadenix.core.model.objects.server.Theme
import com.talrerel.quadenix.core.model.utils.parts.PartsSource

/**
 * Makes the configurations a generator works on from the catalogue's data layer: a furniture's
 * configuration, and the parts each of its targets can take.
 */
object CatalogCreator : GeneratorContract.Creator, PartsSource {

    /** The furniture's configuration, with its default parts when [fillDefaults]; [parameters] are its parametric dimensions. */
    override fun createConfiguration(furnitureId: Long, parameters: Any?, project: Any?, fillDefaults: Boolean): Configuration {
        val configuration = DataLayerRegistry.current().loadConfiguration(furnitureId, parameters as? ParametricInformation)
        if (fillDefaults) {
            com.talrerel.quadenix.core.model.utils.parts.PartsUtils.defaultPartsOfEmptyConfiguration(configuration, this)
                .forEach { configuration.storeDisplayedPart(it) }
        }
        (project as? Project)?.addConfigurations(listOf(configuration))
        return configuration
    }

    /** Each configuration's data is filled as it is made. */
    override fun useBatchedFill(): Boolean = false

    /** Loads the links of the configurations' furnitures (documents, options, construction data). */
    override fun fillConfigurationData(configurations: List<Configuration>) {
        val furnitures = configurations.filter { it.hasFurniture() }.map { it.furniture() }.distinct()
        if (furnitures.isNotEmpty()) DataLayerRegistry.furnitures.fillFurnitureLinks(furnitures, FillMode.ALL)
    }

    override fun getShadesForZoneNow(configuration: Configuration, instance: PartInstance, fillMode: FillMode): Collection<Shade> =
        DataLayerRegistry.current().shades.getShadesForZoneNow(configuration, instance, fillMode)

    override fun getAccessoriesForLocationNow(configuration: Configuration, instance: PartInstance, fillMode: FillMode): Collection<Accessory> =
        DataLayerRegistry.current().shades.getAccessoriesForLocationNow(configuration, instance, fillMode)

    /** Whether the part is one of those its target can take in the configuration. */
    override fun isPartAvailable(configuration: Configuration?, part: PartToDisplay): Boolean {
        if (configuration == null) return false
        val offered = if (part.type == Modifiable.ModifiableType.ACCESSORIES) {
            getAccessoriesForLocationNow(configuration, part.instance, FillMode.NOTHING)
        } else {
            getShadesForZoneNow(configuration, part.instance, FillMode.NOTHING)
        }
        return offered.any { it.id() == part.partId }
    }

    /** The themes of the furniture's dressing, none without a dressing. */
    override fun dressingThemes(configuration: Configuration): List<Theme?> {
        val dressingId = configuration.furniture().dressingId() ?: return emptyList()
        return DataLayerRegistry.dressingThemes.themesOfDressing(dressingId)
    }

    /** A finished configuration gets its data before it is handed on. */
    override fun onConfigurationReady(configuration: Configuration) = fillConfigurationData(listOf(configuration))
}
