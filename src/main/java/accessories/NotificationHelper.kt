package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.enums.SortingOrder
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.AssemblyLocation
import com.talrerel.quadenix.core.model.objects.server.Catalog

/** Layer of the assembly locations (table assembly_locations). */
class NotificationHelper(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /** Gives each accessory the assembly locations anchored to its documents, by position. */
    fun fill(accessories: Collection<Accessory>, catalog: Catalog) {
        val byFileable = accessories.groupBy { it.fileableInfo.second }
        if (byFileable.isEmpty()) return
        val mapper = AssemblyLocationMapper(this, AssemblyLocation.LocationTempData())
        dataLayer.dataSource.cache().assemblyLocations()
            .selectAssemblyLocations(accessories.first().fileableInfo.first, byFileable.keys, null, SortingOrder.POSITION)
            .use { c ->
                while (c.moveToNext()) {
                    val owners = byFileable[c.getLong(22)] ?: continue
                    val location = mapper.call(c, catalog) as AssemblyLocation
                    owners.forEach { a -> if (a.locations().none { it.id() == location.id() }) a.locations().add(location) }
                }
            }
    }
}
