package accessories

import app.cache.MemoryCache
import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.objects.server.ProductSheetField

/** Layer of the product sheet fields (table product_sheet_field). */
class ProductSheetFieldStore(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /** The fields read lately, by id. */
    val fieldCache = MemoryCache<Long, ProductSheetField>(200)

    override fun clearCache() = fieldCache.clear()

    /** Reads the fields of ids (of catalogId when given) into fields and the cache. */
    fun load(fields: MutableMap<Long?, ProductSheetField?>, catalogId: Long?, ids: Set<Long?>) {
        dataLayer.dataSource.cache().productSheetFields().selectProductSheetFields(catalogId, ids.filterNotNull()).use { c ->
            while (c.moveToNext()) {
                val d = ProductSheetField.ProductSheetFieldTempData()
                d.id = c.getLong(0)
                d.catalogId = c.getLongOrNull(1)
                d.type = c.getStringOrNull(2)
                d.name = c.getStringOrNull(3)
                d.position = c.getDoubleOrNull(4)
                d.icon = c.getStringOrNull(5)
                d.units = c.getStringOrNull(6)
                d.searchType = c.getStringOrNull(7)
                d.searchName = c.getStringOrNull(8)
                val field = ProductSheetField(d)
                fieldCache.put(field.id(), field)
                fields[field.id()] = field
            }
        }
    }
}
