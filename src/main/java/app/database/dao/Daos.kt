/*
 * Builds the raw SQL for the furniture listing and for the variants, videos, collections and
 * dynamic field values read with it, each returned as a Cursor2 whose column types are passed next
 * to the statement. FurnitureDao.query appends one condition for each non-null filter and binds
 * each value as a string, in the order its placeholder appears. A furniture search is resolved
 * first by matchingIds, which reads field values and filters ids in memory. Every IN list gets its
 * placeholders from marks, so their count equals the number of values bound.
 */
package app.database.dao

import app.datalayer.Cursor2
import app.datalayer.Cursor2.ColumnType
import app.storage.Database
import com.talrerel.quadenix.core.model.enums.SortingOrder
import com.talrerel.quadenix.core.model.enums.fields.FieldType
import com.talrerel.quadenix.core.model.enums.fields.FieldableType
import com.talrerel.quadenix.core.model.objects.runtime.ParametricInformation
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.furnitures.FurnitureField
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.furnitures.FurnitureFields
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.furnitures.FurnitureSearch
import accessories.FurnitureLoader.RoomInclusion
import java.math.BigDecimal

/** "?,?,?" for n values. */
private fun marks(n: Int) = (1..n).joinToString(",") { "?" }

/**
 * The furniture queries: one row per furniture (per category link when categories are given) in
 * the column order FurnitureLoader.readFurniture reads.
 */
class FurnitureDao(private val database: Database) {

    fun query(
        furnitureId: Long?,
        furnitureIds: List<Long>?,
        references: List<String>?,
        categories: Iterable<*>?,
        catalogId: Long?,
        search: FurnitureSearch?,
        parametricInformation: ParametricInformation?,
        rooms: RoomInclusion,
        order: SortingOrder
    ): Cursor2 {
        // Arguments must follow placeholder order: the join's category ids come first, then each
        // condition's values in the order the conditions are appended.
        val args = ArrayList<String>()
        val where = ArrayList<String>()
        // Categories of any type are bound through toString; null means no category join and a
        // NULL last column.
        val categoryIds = categories?.map { it.toString() }
        // The last column is the category id, or NULL, so rows always have one column more than
        // COLUMNS. The LEFT JOINs keep furnitures that have no structure, catalog or company, and
        // COALESCE then reads their display price as 1.
        val sql = StringBuilder("SELECT ").append(COLUMNS.joinToString(",") { it.first })
            .append(if (categoryIds != null) ",cl.category_id" else ",NULL")
            .append(" FROM furnitures f LEFT JOIN structures s ON s._id = f.structure_id")
            .append(" LEFT JOIN catalogs ca ON ca._id = f.catalog_id LEFT JOIN companies co ON co._id = ca.company_id")
        if (categoryIds != null) {
            // An inner join, so furnitures linked to none of the given categories drop out; an
            // empty list gives IN (), which SQLite matches with nothing.
            sql.append(" JOIN category_links cl ON cl.furniture_id = f._id AND cl.category_id IN (${marks(categoryIds.size)})")
            args += categoryIds
        }
        // The conditions are ANDed: for example, furnitureId 5 with references A and B gives f._id
        // = ? AND f.reference IN (?,?), bound to 5, A, B.
        furnitureId?.let { where += "f._id = ?"; args += it.toString() }
        furnitureIds?.let { where += "f._id IN (${marks(it.size)})"; args += it.map(Long::toString) }
        references?.let { where += "f.reference IN (${marks(it.size)})"; args += it }
        // The listings pass a collection's id here (FurnitureLoader names it catalogId).
        catalogId?.let { where += "f.collection_id = ?"; args += it.toString() }
        // The listing's categories or collection give the catalog: the search's own may be another one.
        if (search != null) {
            // A search with no activated field adds no condition.
            if (search.fields().any { it.isActivated }) {
                // With no match, ids is empty and IN () returns no rows rather than every
                // furniture.
                val ids = matchingIds(search)
                where += "f._id IN (${marks(ids.size)})"; args += ids.map(Long::toString)
            }
        }
        // A furniture passes when the value lies within its min and max for each dimension, a NULL
        // bound counting as open; for example, width 80 passes min 60 and max NULL.
        parametricInformation?.let { p ->
            for ((column, value) in listOf("depth" to p.depth, "height" to p.height, "width" to p.width)) {
                where += "(f.parametric_${column}_min IS NULL OR f.parametric_${column}_min <= ?)"
                where += "(f.parametric_${column}_max IS NULL OR f.parametric_${column}_max >= ?)"
                // One copy of the value for the min placeholder and one for the max.
                args += value.toString(); args += value.toString()
            }
        }
        // Through the LEFT JOIN, a furniture without a structure has a NULL is_room and counts as
        // a non-room.
        if (rooms == RoomInclusion.EXCLUDE_ROOMS) where += "(s.is_room IS NULL OR s.is_room = 0)"
        if (where.isNotEmpty()) sql.append(" WHERE ").append(where.joinToString(" AND "))
        sql.append(" ORDER BY ").append(orderBy(order))
        // The types are those of COLUMNS plus LONG for the trailing category-id column.
        return database.rawQuery(sql.toString(), args.toTypedArray(), *(COLUMNS.map { it.second } + ColumnType.LONG).toTypedArray())
    }

    /** The ids of the furnitures whose own and dynamic field values pass the search. */
    private fun matchingIds(search: FurnitureSearch): List<Long> {
        // Values keyed by furniture id, then by field id; predefined field ids and product sheet
        // field ids share these maps.
        val texts = HashMap<Long, HashMap<Long, String>>()
        val numbers = HashMap<Long, HashMap<Long, BigDecimal>>()
        // Every furniture id seen, kept in cursor order, so furnitures with no values are still
        // tested.
        val all = LinkedHashSet<Long>()
        val predefined = FurnitureField.Predefined.values()
        // The LEFT JOIN gives one row per furniture and field link, or one row with NULL link
        // columns when the furniture has none. Columns from 4 on hold the predefined fields in
        // enum order.
        database.rawQuery(
            "SELECT f._id, l.product_sheet_field_id, l.text_value, l.numeric_value," + predefined.joinToString(",") { it.column } +
                " FROM furnitures f LEFT JOIN collections co2 ON co2._id = f.collection_id" +
                " LEFT JOIN dynamic_field_link l ON l.fieldable_id = f._id AND l.fieldable_type = ?",
            arrayOf(FieldableType.FURNITURE.serverValue()),
            ColumnType.LONG, ColumnType.LONG, ColumnType.STRING, ColumnType.DOUBLE,
            *predefined.map { if (it.type == FieldType.TEXT) ColumnType.STRING else ColumnType.DOUBLE }.toTypedArray()
        ).use { c ->
            while (c.moveToNext()) {
                // A furniture with several links spans several rows, so its predefined values are
                // rewritten with the same entries.
                val id = c.getLong(0)
                all += id
                // The catalog's search settings search the furniture's own values.
                predefined.forEachIndexed { k, p ->
                    if (p.type == FieldType.TEXT) c.getStringOrNull(4 + k)?.let { texts.getOrPut(id) { HashMap() }[p.id] = it }
                    else c.getDoubleOrNull(4 + k)?.let { numbers.getOrPut(id) { HashMap() }[p.id] = BigDecimal.valueOf(it) }
                }
                // Rows without a link stop here, once the predefined values are kept.
                val field = c.getLongOrNull(1) ?: continue
                // A link may carry a text value, a number, both or neither, and each value present
                // is stored under the link's field id.
                c.getStringOrNull(2)?.let { texts.getOrPut(id) { HashMap() }[field] = it }
                // BigDecimal.valueOf takes the double's shortest decimal form, so 0.1 stays 0.1.
                c.getDoubleOrNull(3)?.let { numbers.getOrPut(id) { HashMap() }[field] = BigDecimal.valueOf(it) }
            }
        }
        // Missing maps count as empty.
        return all.filter { search.matches(FurnitureFields(it, texts[it] ?: emptyMap(), numbers[it] ?: emptyMap())) }
    }

    /**
     * Every order ends with f._id ascending, so ties keep a fixed order; for example, PRICE_ASC
     * gives f.price ASC, f._id ASC. Unlisted orders sort by position.
     */
    private fun orderBy(order: SortingOrder): String = when (order) {
        SortingOrder.NAME_ASC -> "f.name COLLATE NOCASE ASC"
        SortingOrder.NAME_DSC -> "f.name COLLATE NOCASE DESC"
        SortingOrder.PRICE_ASC -> "f.price ASC"
        SortingOrder.PRICE_DSC -> "f.price DESC"
        // Within a family, position order stays ascending whichever way the families sort.
        SortingOrder.FAMILY_ASC -> "f.family COLLATE NOCASE ASC, f.position ASC"
        SortingOrder.FAMILY_DSC -> "f.family COLLATE NOCASE DESC, f.position ASC"
        else -> "f.position ASC"
    } + ", f._id ASC"

    /** The ids of the categories the furniture is in. */
    fun categoryIds(furnitureId: Long): List<Long> {
        val ids = ArrayList<Long>()
        // No ORDER BY is given; a furniture without links gives an empty list.
        database.rawQuery("SELECT category_id FROM category_links WHERE furniture_id = ?", arrayOf(furnitureId.toString()), ColumnType.LONG)
            .use { c -> while (c.moveToNext()) ids += c.getLong(0) }
        return ids
    }

    companion object {
        private val L = ColumnType.LONG
        private val S = ColumnType.STRING
        private val D = ColumnType.DOUBLE
        private val I = ColumnType.INT
        private val F = ColumnType.FLOAT
        private val B = ColumnType.BOOLEAN

        /** Columns 0-86 (87, the category id, is added by query). */
        private val COLUMNS: List<Pair<String, ColumnType>> = listOf(
            "f._id" to L, "f.reference" to S, "f.internal_reference" to S, "f.name" to S, "f.short_description" to S,
            "f.description" to S, "f.url" to S, "f.comment_number" to I, "f.popularity" to F, "NULL" to L,
            "f.dressing_id" to L, "f.theme_id" to L, "f.assembly_id" to L, "f.collection_id" to L, "f.price" to D,
            "f.eco_tax" to D, "f.symbols" to S, "f.x" to D, "f.y" to D, "f.z" to D, "f.x_overall" to D, "f.y_overall" to D,
            "f.z_overall" to D, "f.left_excess" to D, "f.front_excess" to D, "f.up_excess" to D, "f.diameter" to D,
            "f.volume" to D, "f.weight" to D, "f.max_load" to D, "f.size" to S, "f.materials" to S, "f.colors" to S,
            "f.provider_name" to S, "f.family" to S, "f.subfamily" to S, "f.parcel_count" to I,
            "f.parametric_depth_default" to I, "f.parametric_depth_max" to I, "f.parametric_depth_min" to I,
            "f.parametric_height_default" to I, "f.parametric_height_max" to I, "f.parametric_height_min" to I,
            "f.parametric_width_default" to I, "f.parametric_width_max" to I, "f.parametric_width_min" to I,
            "f.parametric_door_max_width" to I, "f.parametric_door_min_width" to I,
            "f.workspace_x" to F, "f.workspace_y" to F, "f.workspace_z" to F,
            "f.workspace_offset_x" to F, "f.workspace_offset_y" to F, "f.workspace_offset_z" to F,
            "f.position" to L, "f.collision_status" to S, "f.default_product_range" to L, "f.catalog_id" to L,
            "f.override_accessories_location_renaming" to B, "f.override_accessories_zone__renaming" to B, "NULL" to L,
            "f.classifier" to S, "f.display_themes" to B, "f.is_modular" to B, "f.default_config_id" to S, "f.tct" to S,
            "f.buy" to B, "f.force_poi" to B, "f.vat" to D, "f.ecom_c" to S, "f.ecom" to D, "f.cost_p" to D,
            "f.st_p" to D, "f.st_et" to D, "f.st_em" to D, "f.st_pr_p" to D, "f.hl_s_d" to L, "f.hl_e_d" to L,
            "f.ref_pattern" to S, "f.dim_mode" to S, "f.t_desc" to S, "f.c_desc" to S, "f.p_advantages" to S,
            "f.structure_id" to L, "s.is_room" to B, "f.predefined_project_id" to L, "COALESCE(co.display_price, 1)" to B,
        )
    }
}

/** Variants of furnitures: furniture id, displayable, variant id, name, reference, position. */
class FurnitureVariantLinkDao(private val database: Database) {
    /**
     * The second column is true when any furniture with the variant's reference has a structure or
     * a predefined project. Rows of all the given furnitures are sorted together by variant
     * position.
     */
    fun findByFurnitureIds(furnitureIds: Collection<Long>): Cursor2 = database.rawQuery(
        "SELECT l.furniture_id, EXISTS(SELECT 1 FROM furnitures vf WHERE vf.reference = v.reference" +
            " AND (vf.structure_id IS NOT NULL OR vf.predefined_project_id IS NOT NULL)), v._id, v.name, v.reference, v.position" +
            " FROM furniture_variants_link l JOIN furniture_variants v ON v._id = l.variant_id" +
            " WHERE l.furniture_id IN (${marks(furnitureIds.size)}) ORDER BY v.position",
        furnitureIds.map(Long::toString).toTypedArray(),
        ColumnType.LONG, ColumnType.BOOLEAN, ColumnType.LONG, ColumnType.STRING, ColumnType.STRING, ColumnType.LONG
    )
}

/** Videos of furnitures: furniture id, video id, catalog id, name, reference, position. */
class FurnitureVideoLinkDao(private val database: Database) {
    /**
     * Rows of all the given furnitures are mixed, sorted only by video position.
     */
    fun findByFurnitureIds(furnitureIds: Collection<Long>): Cursor2 = database.rawQuery(
        "SELECT l.f_id, v._id, v.c_id, v.name, v.ref, v.pos FROM fur_vid_link l JOIN videos v ON v._id = l.v_id" +
            " WHERE l.f_id IN (${marks(furnitureIds.size)}) ORDER BY v.pos",
        furnitureIds.map(Long::toString).toTypedArray(),
        ColumnType.LONG, ColumnType.LONG, ColumnType.LONG, ColumnType.STRING, ColumnType.STRING, ColumnType.LONG
    )
}

/** Collections: id, name, reference, technical information, technical description, style. */
class CollectionDao(private val database: Database) {
    fun findByIds(ids: Collection<Long>): Cursor2 = database.rawQuery(
        "SELECT _id, name, reference, technical_information, technical_description, style FROM collections" +
            " WHERE _id IN (${marks(ids.size)})",
        ids.map(Long::toString).toTypedArray(),
        ColumnType.LONG, ColumnType.STRING, ColumnType.STRING, ColumnType.STRING, ColumnType.STRING, ColumnType.STRING
    )
}

/** Dynamic field values: id, owner id, product sheet field id, text value, numeric value. */
class DynamicFieldLinkDao(private val database: Database) {
    /**
     * The type is bound first because its placeholder comes before the IN list. Numbers are read
     * here as BIG_DECIMAL, not as DOUBLE as in matchingIds.
     */
    fun findByFieldableIds(ids: Collection<Long>, type: FieldableType): Cursor2 = database.rawQuery(
        "SELECT _id, fieldable_id, product_sheet_field_id, text_value, numeric_value FROM dynamic_field_link" +
            " WHERE fieldable_type = ? AND fieldable_id IN (${marks(ids.size)})",
        arrayOf(type.serverValue()) + ids.map(Long::toString),
        ColumnType.LONG, ColumnType.LONG, ColumnType.LONG, ColumnType.STRING, ColumnType.BIG_DECIMAL
    )
}

/**
 * Each call makes a new DAO that holds only this database.
 */
fun Database.furnitureDao() = FurnitureDao(this)

fun Database.furnitureVariantLinkDao() = FurnitureVariantLinkDao(this)

fun Database.furnitureVideoLinkDao() = FurnitureVideoLinkDao(this)

fun Database.collectionDao() = CollectionDao(this)

fun Database.dynamicFieldLinkDao() = DynamicFieldLinkDao(this)
