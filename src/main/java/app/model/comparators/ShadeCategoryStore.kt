/*
 * Reads the current catalog's shade categories from the database into ShadeCategory objects,
 * ordered by position and then id. Each row also carries two counts computed by subqueries: its
 * linked shades and its direct subcategories.
 */
package app.model.comparators

import app.datalayer.Cursor2.ColumnType
import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.objects.server.parts.categories.ShadeCategory

/** Layer of the shade categories (table shade_categories). */
class ShadeCategoryStore(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /** The shade categories of the current catalog, by position, with their shade and subcategory counts. */
    fun shadeCategories(): List<ShadeCategory> {
        // With no current catalog there is nothing to query, so the list is empty.
        val catalog = dataLayer.getCurrentCatalog(false) ?: return emptyList()
        val result = ArrayList<ShadeCategory>()
        // Ordering by _id after position keeps categories with equal positions in a fixed order;
        // use closes the cursor even when reading fails.
        dataLayer.dataSource.getDatabase().rawQuery(
            "SELECT c._id, c.name, c.reference, c.parent_id, c.position," +
                " (SELECT COUNT(*) FROM shade_cat_links l WHERE l.part_cat_id = c._id)," +
                " (SELECT COUNT(*) FROM shade_categories s WHERE s.parent_id = c._id)" +
                " FROM shade_categories c WHERE c.catalog_id = ? ORDER BY c.position, c._id",
            arrayOf(catalog.id().toString()),
            ColumnType.LONG, ColumnType.STRING, ColumnType.STRING, ColumnType.LONG, ColumnType.LONG, ColumnType.INT, ColumnType.INT
        ).use { c ->
            while (c.moveToNext()) {
                val d = ShadeCategory.ShadeCategoryTempData()
                d.id = c.getLong(0)
                d.name = c.getStringOrNull(1)
                d.reference = c.getStringOrNull(2)
                // A category without a parent reads as null here.
                d.parentId = c.getLongOrNull(3)
                d.position = c.getLong(4)
                d.partsCount = c.getIntOrNull(5)
                d.subcategoriesCount = c.getInt(6)
                result += ShadeCategory(d)
            }
        }
        return result
    }
}
