package accessories

import app.datalayer.Cursor2
import app.datalayer.Cursor2.ColumnType
import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.SqlQuery
import app.database.tables.DocumentCache
import com.talrerel.quadenix.core.model.enums.documents.FileType
import com.talrerel.quadenix.core.model.enums.documents.FileableType
import com.talrerel.quadenix.core.model.objects.server.Catalog
import com.talrerel.quadenix.core.model.objects.server.Category
import com.talrerel.quadenix.core.model.objects.server.Photo
import io.reactivex.rxjava3.core.Flowable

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

    /** The categories of [categories] that belong to [catalog], in their order. */
    fun forCatalog(categories: List<Category>, catalog: Catalog): List<Category> =
        categories.filter { it.catalog()?.id() == catalog.id() }

    /** The queries over the categories table; their cursors are read with [read]. */
    fun queries(): Queries = Queries()

    inner class Queries {
        /** The categories, only the one of [reference] when given. */
        fun query(reference: String? = null): Cursor2 {
            val query = SqlQuery.create(400)
            query.select("categories", false, *COLUMNS.map { it.first }.toTypedArray())
            query.from("categories")
            if (reference != null) query.whereEquals("categories", "reference", reference)
            return dataLayer.dataSource.getDatabase().query(query.toString(), *COLUMNS.map { it.second }.toTypedArray())
        }
    }

    /**
     * Reads the category at the cursor into [data]: under [parent] when given, with its catalog
     * when [withCatalog].
     */
    fun read(c: Cursor2, data: Category.CategoryTempData, parent: Category?, withCatalog: Boolean): Category {
        data.id = c.getLong(0)
        data.parentId = parent?.id() ?: c.getLongOrNull(1)
        data.name = c.getStringOrNull(2)
        data.reference = c.getStringOrNull(3)
        data.hasFurnitures = c.getBoolean(4)
        data.hasCaptures = c.getBoolean(5)
        data.hasPredefinedProjects = c.getBoolean(6)
        data.mainCategory = c.getBoolean(7)
        data.catalog = if (withCatalog) c.getLongOrNull(8)?.let { dataLayer.catalogs.findCatalog(it) } else null
        data.position = c.getLongOrNull(9) ?: 0L
        data.shortName = c.getStringOrNull(10)
        data.subtitle = c.getStringOrNull(11)
        data.photoStyle = c.getStringOrNull(12)
        data.parametricEntryPoint = c.getStringOrNull(13)
        data.childrenOrder = c.getStringOrNull(14)
        data.url = c.getStringOrNull(15)
        return Category(data)
    }

    override fun clearCache() {
        categories.clear()
    }

    /** The categories of the rows where column = value (null: IS NULL), by position, read with their catalog. */
    private fun where(condition: String, args: Array<String>, parent: Category?): List<Category> {
        val result = ArrayList<Category>()
        dataLayer.dataSource.getDatabase().rawQuery(
            "SELECT ${COLUMNS.joinToString(",") { it.first }} FROM categories WHERE $condition ORDER BY position, _id",
            args, *COLUMNS.map { it.second }.toTypedArray()
        ).use { c -> while (c.moveToNext()) result += read(c, Category.CategoryTempData(), parent, true) }
        withPhotos(result)
        return result
    }

    /** Gives each of [categories] its photo: its first document of file type photo, by position. */
    private fun withPhotos(categories: List<Category>) {
        if (categories.isEmpty()) return
        val byId = categories.associateBy { it.id() }
        dataLayer.dataSource.getDatabase().rawQuery(
            "SELECT ${DocumentCache.columnNames.joinToString(",")} FROM documents WHERE fileable_type = ? AND file_type = ?" +
                " AND fileable_id IN (${byId.keys.joinToString(",") { "?" }}) ORDER BY position",
            arrayOf(FileableType.CATEGORY.serverValue(), FileType.PHOTO.serverValue()) + byId.keys.map { it.toString() },
            *DocumentCache.columnTypes
        ).use { c ->
            while (c.moveToNext()) {
                val document = dataLayer.documents.fromCursor(c, 0)
                byId[document.fileableId()]?.let { if (it.photo() == null) it.setPhoto(Photo(document)) }
            }
        }
    }

    /** The direct subcategories of the category parentId (of catalog when given), each with its own when recursive. */
    fun buildChildren(catalog: Catalog?, parent: Category, parentId: Long, recursive: Boolean): List<Category> {
        val children = if (catalog == null) where("parent_id = ?", arrayOf(parentId.toString()), parent)
        else where("parent_id = ? AND catalog_id = ?", arrayOf(parentId.toString(), catalog.id().toString()), parent)
        if (recursive) children.forEach { it.addCategoryChildren(buildChildren(catalog, it, it.id(), true)) }
        return children
    }

    /** The subcategories of parentId (the parent's own when null), each with its own when recursive. */
    fun loadCategories(catalog: Catalog?, parent: Category, parentId: Long?, recursive: Boolean): List<Category> =
        buildChildren(catalog, parent, parentId ?: parent.id(), recursive)

    /** The categories and all their subcategories in catalog, each before its subcategories. */
    fun childrenOf(categories: List<Category>, catalog: Catalog): Flowable<Category> = Flowable.defer {
        val result = ArrayList<Category>()
        val pending = ArrayDeque(categories)
        val seen = HashSet<Long>()
        while (pending.isNotEmpty()) {
            val category = pending.removeFirst()
            if (!seen.add(category.id())) continue
            result += category
            pending.addAll(buildChildren(catalog, category, category.id(), false))
        }
        Flowable.fromIterable(result)
    }

    /** Every category, read when subscribed. */
    fun streamAll(): Flowable<Category> = Flowable.defer { Flowable.fromIterable(where("1 = 1", emptyArray(), null)) }

    /** The root categories of catalog, read when subscribed. */
    fun streamRoots(catalog: Catalog): Flowable<Category> = Flowable.defer {
        Flowable.fromIterable(where("parent_id IS NULL AND catalog_id = ?", arrayOf(catalog.id().toString()), null))
    }

    private fun read(c: Cursor2): Category = read(c, Category.CategoryTempData(), null, true)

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
