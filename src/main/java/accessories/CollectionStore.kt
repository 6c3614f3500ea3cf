package accessories

import app.datalayer.Cursor2
import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.objects.server.FCollection

/** Layer of the collections (table collections). */
class CollectionStore(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /** Reads a row of CollectionDao.findByIds (id, name, reference, technical information, technical description, style). */
    fun readRow(cursor: Cursor2, data: FCollection.CollectionTempData): FCollection {
        data.id = cursor.getLong(0)
        data.name = cursor.getStringOrNull(1)
        data.reference = cursor.getStringOrNull(2)
        data.technicalInformation = cursor.getStringOrNull(3)
        data.technicalDescription = cursor.getStringOrNull(4)
        data.style = cursor.getStringOrNull(5)
        return FCollection(data)
    }
}
