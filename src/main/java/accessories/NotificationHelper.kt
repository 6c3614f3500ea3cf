/*
 * Attaches assembly locations to a structure or to accessories by querying the cached assembly
 * locations by owner type, owner ids and assembly ids, in position order. Each row becomes an
 * AssemblyLocation through one AssemblyLocationMapper per call, and is appended only when the
 * target has no location with that id, so a repeated fill adds no duplicates.
 */
package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.enums.SortingOrder
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.AssemblyLocation
import com.talrerel.quadenix.core.model.objects.server.Catalog
import com.talrerel.quadenix.core.model.objects.server.Furniture
import com.talrerel.quadenix.core.model.objects.server.Structure
import com.talrerel.quadenix.core.model.enums.documents.FileableType

/** Layer of the assembly locations (table assembly_locations). */
class NotificationHelper(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /** Gives [structure] the locations of [furniture]'s assembly anchored to the structure's documents, by position. */
    fun fill(structure: Structure, furniture: Furniture) {
        // A furniture without an assembly id leaves the structure untouched.
        val assemblyId = furniture.assemblyId() ?: return
        val mapper = AssemblyLocationMapper(this, AssemblyLocation.LocationTempData())
        dataLayer.dataSource.cache().assemblyLocations()
            .selectAssemblyLocations(FileableType.STRUCTURE.serverValue(), listOf(structure.id()), listOf(assemblyId), SortingOrder.POSITION)
            .use { c ->
                while (c.moveToNext()) {
                    val location = mapper.call(c, furniture.catalog()) as AssemblyLocation
                    if (structure.locations().none { it.id() == location.id() }) structure.locations().add(location)
                }
            }
    }

    /** Gives each accessory the locations of its assembly anchored to its documents, by position. */
    fun fill(accessories: Collection<Accessory>, catalog: Catalog) {
        // Accessories sharing the second part of fileableInfo share one group, so one row can feed
        // several of them; an empty input returns before accessories.first() is reached.
        val byFileable = accessories.groupBy { it.fileableInfo.second }
        if (byFileable.isEmpty()) return
        val mapper = AssemblyLocationMapper(this, AssemblyLocation.LocationTempData())
        // The first accessory's fileable type is used for every owner id, and the assembly ids are
        // the distinct containerIds of the accessories' compatibility.
        dataLayer.dataSource.cache().assemblyLocations()
            .selectAssemblyLocations(
                accessories.first().fileableInfo.first, byFileable.keys,
                accessories.map { it.relationship().compatibility().containerId }.toSet(), SortingOrder.POSITION,
            )
            .use { c ->
                while (c.moveToNext()) {
                    // Column 22 is matched against the owner ids; rows with no matching accessory
                    // are skipped before mapping.
                    val owners = byFileable[c.getLong(22)] ?: continue
                    val location = mapper.call(c, catalog) as AssemblyLocation
                    owners.forEach { a -> if (a.locations().none { it.id() == location.id() }) a.locations().add(location) }
                }
            }
    }
}
