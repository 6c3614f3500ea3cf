package app.model.comparators

import app.datalayer.Cursor2.ColumnType
import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.objects.server.Accessory

/** Layer of the accessory categories (table accessory_categories). */
class AccessoryCategoryStore(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /** The position of each category, read once. */
    private var positions: Map<Long, Double>? = null

    override fun clearCache() {
        positions = null
    }

    private fun positions(): Map<Long, Double> = positions ?: HashMap<Long, Double>().also { map ->
        dataLayer.dataSource.getDatabase().query("SELECT _id, position FROM accessory_categories", ColumnType.LONG, ColumnType.DOUBLE)
            .use { c -> while (c.moveToNext()) map[c.getLong(0)] = c.getDouble(1) }
        positions = map
    }

    /** Orders the accessories (when a list) by the position of their first category; the order within one category stays. */
    fun sortAll(accessories: MutableCollection<out Accessory>) {
        val list = accessories as? MutableList<out Accessory> ?: return
        val byPosition = positions()
        list.sortBy { a -> a.categoryIds().firstOrNull()?.let { byPosition[it] } ?: Double.MAX_VALUE }
    }
}
