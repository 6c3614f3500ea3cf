package accessories

import app.datalayer.Cursor2.ColumnType
import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.enums.TargetOverrideType

/**
 * Layer of the location and zone overrides (tables accessory_location, accessory_zone): the names,
 * guidance and rotation steps a furniture or accessory gives its targets, kept per owner once read.
 */
class TargetOverrideStore(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /** One override of a target (location for accessory_location, zone for accessory_zone). */
    class TargetOverride(val zone: Boolean, val targetId: Long, val name: String?, val guidance: String?, val rotationIncrement: Double?, val visibleInRecap: Boolean)

    private val overrides = HashMap<Pair<TargetOverrideType, Long>, List<TargetOverride>>()

    override fun clearCache() = overrides.clear()

    fun overridesOf(type: TargetOverrideType, ownerId: Long): List<TargetOverride> = overrides[type to ownerId] ?: emptyList()

    /** Reads the overrides of the owners (furnitures when furnitures, else accessories) by id. */
    fun fillOverrides(furnitures: Boolean, owners: Map<out Long?, Collection<*>>) {
        val type = if (furnitures) TargetOverrideType.FURNITURE else TargetOverrideType.ACCESSORY
        val ids = owners.keys.filterNotNull()
        if (ids.isEmpty()) return
        val found = HashMap<Long, MutableList<TargetOverride>>()
        for ((table, zone) in listOf("accessory_location" to false, "accessory_zone" to true)) {
            dataLayer.dataSource.getDatabase().rawQuery(
                "SELECT object_id, target_id, name, guidance, rotation_increment, is_visible_in_recap FROM $table" +
                    " WHERE object_type = ? AND object_id IN (${ids.joinToString(",") { "?" }})",
                arrayOf(type.serverValue) + ids.map { it.toString() },
                ColumnType.LONG, ColumnType.LONG, ColumnType.STRING, ColumnType.STRING, ColumnType.DOUBLE, ColumnType.BOOLEAN
            ).use { c ->
                while (c.moveToNext()) {
                    found.getOrPut(c.getLong(0)) { ArrayList() } +=
                        TargetOverride(zone, c.getLong(1), c.getStringOrNull(2), c.getStringOrNull(3), c.getDoubleOrNull(4), c.getBoolean(5))
                }
            }
        }
        ids.forEach { overrides[type to it] = found[it] ?: emptyList() }
    }

    fun update(furnitures: Boolean, owners: Map<out Long?, Collection<*>>) = fillOverrides(furnitures, owners)
}
