package accessories

import app.datalayer.Cursor2
import app.datalayer.Cursor2.ColumnType
import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.SqlQuery
import com.talrerel.quadenix.core.model.objects.server.Category

/** Layer of the categories (table categories). */
class CategoryTree(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /** The categories read so far, by id; null for an id the cache has not. */
    private val categories = HashMap<Long, Category?>()

    /** The category of [id], or null when the cache has none. */
    fun findById(id: Long): Category? {
        if (!categories.containsKey(id)) {
            val query = SqlQuery.create(400)
            query.select("categories", false, *COLUMNS.map { it.first }.toTypedArray())
            query.from("categories")
            query.whereEquals("categories", "_id", id)
            categories[id] = dataLayer.dataSource.getDatabase()
                .query(query.toString(), *COLUMNS.map { it.second }.toTypedArray())
                .use { if (it.moveToNext()) read(it) else null }
        }
        return categories[id]
    }

    fun getById(id: Long): Category? = findById(id)

    override fun clearCache() {
        categories.clear()
    }

    private fun read(c: Cursor2): Category {
        val d = Category.CategoryTempData()
        d.id = c.getLong(0)
        d.parentId = c.getLongOrNull(1)
        d.name = c.getStringOrNull(2)
        d.reference = c.getStringOrNull(3)
        d.hasFurnitures = c.getBoolean(4)
        d.hasCaptures = c.getBoolean(5)
        d.hasPredefinedProjects = c.getBoolean(6)
        d.mainCategory = c.getBoolean(7)
        d.catalog = c.getLongOrNull(8)?.let { dataLayer.catalogs.findCatalog(it) }
        d.position = c.getLongOrNull(9) ?: 0L
        d.shortName = c.getStringOrNull(10)
        d.subtitle = c.getStringOrNull(11)
        d.photoStyle = c.getStringOrNull(12)
        d.parametricEntryPoint = c.getStringOrNull(13)
        d.childrenOrder = c.getStringOrNull(14)
        d.url = c.getStringOrNull(15)
        return Category(d)
    }

    companion object {
        private val L = ColumnType.LONG
        private val S = ColumnType.STRING
        private val B = ColumnType.BOOLEAN

        private val COLUMNS: List<Pair<String, ColumnType>> = listOf(
            "_id" to L, "parent_id" to L, "name" to S, "reference" to S, "has_furnitures" to B,
            "has_captures" to B, "has_predefined_projects" to B, "main_category" to B, "catalog_id" to L,
            "position" to L, "short_name" to S, "subtitle" to S, "photo_style" to S,
            "parametric_entry_point" to S, "children_order" to S, "url" to S,
        )
    }
}
