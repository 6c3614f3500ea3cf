package accessories

import access.ShadesAccess
import app.datalayer.Cursor2
import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.enums.FillMode
import com.talrerel.quadenix.core.model.enums.typing.ShadeClassifier
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.search.shades.ShadeSearch
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.Shade

/** Layer of the shades (table shades): the shades a zone of a configuration can take. */
class ViewAnimator(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /** The shades of the zone (location, compatibility), in the catalog's shade order, linked to the configuration. */
    fun loadShades(
        configuration: Configuration, location: PartInstance.PartLocation, compatibility: PartInstance.PartCompatibility, fillMode: FillMode,
    ): List<Shade> = loadShades(
        configuration, PartInstance.from(null as Long?, location, compatibility),
        ShadeSearch.ShadeSearchOutput(null, emptyList(), emptyList(), -1L, false), fillMode,
    )

    /** The shades of the instance passing the search, in the catalog's shade order, linked to the configuration. */
    fun loadShades(configuration: Configuration, instance: PartInstance, search: ShadeSearch.ShadeSearchOutput, fillMode: FillMode): List<Shade> {
        val shades = ArrayList<Shade>()
        dataLayer.dataSource.cache().shades().buildSearchRequest(
            null, null, null, configuration, instance, search, ShadesAccess.RequestType.CLASSIC,
            configuration.requireCatalog().sorting().shades,
        ).use { c -> while (c.moveToNext()) shades += read(c, configuration, instance) }
        if (fillMode.fillOther) {
            dataLayer.documents.load(shades)
            dataLayer.tags.fill(shades)
        }
        return shades
    }

    /** The shades the zone instance can take. */
    fun getShadesForZoneNow(configuration: Configuration, instance: PartInstance, fillMode: FillMode): Collection<Shade> =
        loadShades(configuration, instance, ShadeSearch.ShadeSearchOutput(null, emptyList(), emptyList(), -1L, false), fillMode)

    /** The accessories the location instance can take. */
    fun getAccessoriesForLocationNow(configuration: Configuration, instance: PartInstance, fillMode: FillMode): Collection<Accessory> =
        dataLayer.accessories.loadAccessories(configuration, instance.location(), instance.compatibility(), fillMode)

    /** Reads a shades row (its columns in the table's order) placed at instance. */
    private fun read(c: Cursor2, configuration: Configuration, instance: PartInstance): Shade =
        readShade(c, instance).also { it.linkTo(configuration) }

    /** Reads a shades row (its columns in the table's order, types as in COLUMN_TYPES). */
    fun readShade(c: Cursor2, instance: PartInstance?): Shade {
        val d = Shade.ShadeTempData()
        d.id = c.getLong(0)
        d.name = c.getStringOrNull(1)
        d.price = c.getDoubleOrNull(2)
        d.catalogId = c.getLongOrNull(3)
        d.reference = c.getStringOrNull(4)
        d.internalReference = c.getStringOrNull(5)
        d.description = c.getStringOrNull(8)
        d.position = c.getLong(10)
        d.family = c.getStringOrNull(11)
        d.classifier = ShadeClassifier.safeFromValue(c.getStringOrNull(12))
        d.isVisibleInRecap = c.getNullableBoolean(16) ?: true
        d.costPrice = c.getDoubleOrNull(17)
        d.subFamily = c.getStringOrNull(18)
        d.relationship = instance
        return Shade(d)
    }

    companion object {
        /** The types of the shades columns, in the table's order. */
        val COLUMN_TYPES = arrayOf(
            Cursor2.ColumnType.LONG, Cursor2.ColumnType.STRING, Cursor2.ColumnType.DOUBLE, Cursor2.ColumnType.LONG,
            Cursor2.ColumnType.STRING, Cursor2.ColumnType.STRING, Cursor2.ColumnType.DOUBLE, Cursor2.ColumnType.STRING,
            Cursor2.ColumnType.STRING, Cursor2.ColumnType.STRING, Cursor2.ColumnType.LONG, Cursor2.ColumnType.STRING,
            Cursor2.ColumnType.STRING, Cursor2.ColumnType.STRING, Cursor2.ColumnType.BOOLEAN, Cursor2.ColumnType.STRING,
            Cursor2.ColumnType.BOOLEAN, Cursor2.ColumnType.DOUBLE, Cursor2.ColumnType.STRING,
        )
    }
}
