package accessories

import app.datalayer.Cursor2
import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.objects.server.FurnitureDynamicField

/** Layer of the dynamic field links (table dynamic_field_link). */
class DynamicFieldLinkStore(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /** Reads a row of DynamicFieldLinkDao.findByFieldableIds (id, owner id, field id, text, number). */
    fun readRow(cursor: Cursor2, data: FurnitureDynamicField.FurnitureDynamicFieldTempData): FurnitureDynamicField {
        data.id = cursor.getLong(0)
        data.furnitureId = cursor.getLong(1)
        data.dynamicFieldId = cursor.getLong(2)
        data.textValue = cursor.getStringOrNull(3)
        data.numericValue = cursor.getBigDecimal(4)
        return FurnitureDynamicField(data)
    }
}
