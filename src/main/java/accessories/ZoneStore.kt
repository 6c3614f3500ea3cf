/*
 * Attaches zones read from the local database to structures and accessories. For a structure, it
 * runs the cached zone query for one furniture's dressing. For accessories, it runs one SQL join
 * of zones, zone_link and documents that covers all the accessories at once. Both paths turn rows
 * into Zone objects through one ZoneMapper per call and skip any zone the owner already holds,
 * compared by id, so calling fill twice adds no duplicates.
 */
package accessories

import app.datalayer.Cursor2.ColumnType
import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.Catalog
import com.talrerel.quadenix.core.model.objects.server.Furniture
import com.talrerel.quadenix.core.model.objects.server.Structure
import com.talrerel.quadenix.core.model.objects.server.Zone
import com.talrerel.quadenix.core.model.enums.SortingOrder
import com.talrerel.quadenix.core.model.enums.documents.FileableType

/** Layer of the zones (table zones). */
class ZoneStore(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /**
     * Gives [structure] the zones of [furniture]'s dressing that are linked to the structure's model
     * documents (ZoneSource.selectZones, with their dressing settings), by position.
     */
    fun fill(structure: Structure, furniture: Furniture) {
        // A furniture without a dressing gets no zones, and the structure is left as it was.
        val dressingId = furniture.dressingId() ?: return
        val mapper = ZoneMapper(this, Zone.ZoneTempData())
        dataLayer.dataSource.cache().zones().selectZones(
            FileableType.STRUCTURE.serverValue(), listOf(structure.id()), listOf(dressingId), SortingOrder.POSITION,
        ).use { c ->
            while (c.moveToNext()) {
                val zone = mapper.call(c, furniture.catalog()) as Zone
                if (structure.zones().none { it.id() == zone.id() }) structure.zones().add(zone)
            }
        }
    }

    /**
     * Gives each accessory the zones linked to its model documents (zone_link), by position; an
     * accessory has no dressing, so the dressing settings of ZoneMapper's row are off.
     */
    fun fill(accessories: Collection<Accessory>, catalog: Catalog) {
        // Accessories with the same fileable id share one group, so one row reaches them all: two
        // accessories with fileable id 7 both get every zone whose row carries 7.
        val byFileable = accessories.groupBy { it.fileableInfo.second }
        if (byFileable.isEmpty()) return
        // The fileable type comes from the first accessory only and is bound for every id, so all
        // accessories are matched under that one type.
        val type = accessories.first().fileableInfo.first
        val mapper = ZoneMapper(this, Zone.ZoneTempData())
        // Columns 8 to 13 are constant zeros and NULLs in the dressing-setting positions
        // ZoneMapper reads, so these settings are off; column 14 carries the owner's fileable id.
        dataLayer.dataSource.getDatabase().rawQuery(
            "SELECT z._id, z.name, z.guidance, z.material_ids, z.position, z.config_target, z.rotation_increment, z.v_in_r," +
                " 0, 0, 0, 0, NULL, NULL, d.fileable_id FROM zones z JOIN zone_link zl ON zl.zone_id = z._id" +
                " JOIN documents d ON d.internal_id = zl.document_id AND d.fileable_type = ? AND d.file_type = ?" +
                " WHERE d.fileable_id IN (${byFileable.keys.joinToString(",") { "?" }}) ORDER BY z.position",
            arrayOf(type, "model") + byFileable.keys.map { it.toString() },
            ColumnType.LONG, ColumnType.STRING, ColumnType.STRING, ColumnType.STRING, ColumnType.LONG, ColumnType.STRING,
            ColumnType.DOUBLE, ColumnType.BOOLEAN, ColumnType.BOOLEAN, ColumnType.BOOLEAN, ColumnType.BOOLEAN, ColumnType.BOOLEAN,
            ColumnType.BOOLEAN, ColumnType.BOOLEAN, ColumnType.LONG
        ).use { c ->
            while (c.moveToNext()) {
                // A row whose fileable id is not in the map is skipped before mapping.
                val owners = byFileable[c.getLong(14)] ?: continue
                val zone = mapper.call(c, catalog) as Zone
                owners.forEach { a -> if (a.zones().none { it.id() == zone.id() }) a.zones().add(zone) }
            }
        }
    }
}
