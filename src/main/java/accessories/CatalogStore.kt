/*
 * Reads the whole catalogs table once into an id-ordered cache, then answers catalog lookups, the
 * current catalog and a few catalog settings from it. Every reader calls load first, so the first
 * call runs the query and later calls read the map until clearCache empties it. The selected id is
 * kept apart from the cache and survives a clear. current falls back to the lowest id when nothing
 * is selected or the selected id is not in the table. The query's column list and the cursor's
 * types both come from COLUMNS, and read walks the same order with a running index.
 */
package accessories

import app.datalayer.Cursor2
import app.datalayer.Cursor2.ColumnType
import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.SqlQuery
import com.talrerel.quadenix.core.model.enums.SortingOrder
import com.talrerel.quadenix.core.model.objects.server.Catalog
import com.talrerel.quadenix.core.model.objects.server.Trend
import io.reactivex.rxjava3.core.Flowable

/**
 * Layer of the catalogs (table catalogs): reads rows into Catalog objects and keeps them by id.
 * The current catalog is the one selected, else the first by id.
 */
class CatalogStore(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /**
     * Filled in ascending _id order, so iteration follows id order and the first value is the
     * lowest id; the lists returned keep that order.
     */
    private val catalogs = LinkedHashMap<Long, Catalog>()
    /**
     * Set after a full read, so an empty table still counts as loaded and is not queried again
     * until clearCache.
     */
    private var loaded = false
    /**
     * clearCache does not reset this, so a selection made before a reload still applies if that id
     * is read back.
     */
    private var currentId: Long? = null
    /**
     * Only store fills this, and clearCache empties it together with the catalogs.
     */
    private val trends = LinkedHashMap<Long, Trend>()

    private fun load() {
        if (loaded) return
        val query = SqlQuery.create(1200)
        // Names and types are both mapped from COLUMNS, so the k-th selected column is read with
        // the k-th type. A column added in only one place would shift every later index in read.
        query.select("catalogs", false, *COLUMNS.map { it.first }.toTypedArray())
        query.from("catalogs")
        query.orderBy("catalogs", "_id", SqlQuery.SortDirection.ASC)
        // A duplicate id would overwrite the earlier row. The cursor is closed by use even if read
        // throws; loaded then stays false, so the next call queries again and overwrites the rows
        // already put.
        dataLayer.dataSource.getDatabase()
            .query(query.toString(), *COLUMNS.map { it.second }.toTypedArray())
            .use { c -> while (c.moveToNext()) read(c).let { catalogs[it.id] = it } }
        loaded = true
    }

    fun findCatalog(id: Long): Catalog? {
        load()
        return catalogs[id]
    }

    /** The catalog of id, which the cache must hold (rows refer to their catalog). */
    fun getCatalog(id: Long): Catalog = findCatalog(id) ?: throw NoSuchElementException("No catalog $id")

    /** The catalogs; reload reads the table again first. */
    fun list(reload: Boolean): List<Catalog> {
        // Clearing empties the map and resets loaded, so the list() call below runs the query
        // again.
        if (reload) clearCache()
        return list()
    }

    fun list(): List<Catalog> {
        load()
        return catalogs.values.toList()
    }

    /** The catalogs, read when subscribed: all of them (showAll), else those with a main category. */
    fun getCatalogCategories(showAll: Boolean): Flowable<Catalog> = Flowable.defer {
        // Filled only when showAll is false, with each distinct catalog_id of a category whose
        // main_category matches the argument 1.
        val withMain = HashSet<Long>()
        if (!showAll) {
            dataLayer.dataSource.getDatabase()
                .rawQuery("SELECT DISTINCT catalog_id FROM categories WHERE main_category = ?", arrayOf("1"), ColumnType.LONG)
                .use { c -> while (c.moveToNext()) withMain += c.getLong(0) }
        }
        // This runs inside defer, so both queries happen on each subscription and not when the
        // Flowable is built. The result keeps the cache's id order.
        Flowable.fromIterable(list().filter { showAll || it.id in withMain })
    }

    fun select(id: Long) {
        currentId = id
    }

    /** The selected catalog, else the first; reload reads the table again first. */
    fun current(reload: Boolean): Catalog? {
        if (reload) clearCache()
        load()
        // Example: with ids 3 and 7 cached and currentId 9, catalogs[9] is null, so catalog 3 is
        // returned. With nothing cached, the result is null.
        return currentId?.let { catalogs[it] } ?: catalogs.values.firstOrNull()
    }

    fun getCurrent(reload: Boolean): Catalog? = current(reload)

    /** Whether prices are shown: the app shows prices and the current catalog's setting (Preferences) is on. */
    fun shouldDisplayPrices(): Boolean = com.talrerel.quadenix.core.model.configuration.ModelConfiguration.arePricesEnabled &&
        current(false)?.let { com.talrerel.quadenix.core.model.application.Model.instance().correctedPriceDisplay(it) } == true

    fun getDefaultCatalog(reload: Boolean): Catalog? = current(reload)

    /** Selects the configuration's catalog. */
    fun select(configuration: com.talrerel.quadenix.core.model.objects.runtime.Configuration) {
        // A configuration without a catalog leaves the current selection unchanged.
        configuration.catalog()?.let { select(it.id()) }
    }

    fun currentCatalog(reload: Boolean): Catalog? = current(reload)

    /** Whether the catalog's furniture search has a field to search by. */
    fun isSearchEnabled(catalog: Catalog?): Boolean {
        // No catalog, or no search configuration, counts as disabled.
        val search = catalog?.searchConfiguration() ?: return false
        // True as soon as one of the seven fields is enabled; their names play no part.
        return listOf(search.xItem, search.yItem, search.zItem, search.nameItem, search.referenceItem,
            search.collectionItem, search.providerItem).any { it.enabled }
    }

    /** The catalog a category belongs to. */
    fun getByCategoryId(categoryId: Long): Catalog? =
        (dataLayer.getLayer(DataLayerRegistry.DataLayerType.CATEGORIES) as CategoryTree).findById(categoryId)?.catalog()

    /** The catalog of [id], read when subscribed; empty when the cache has none. */
    fun loadCatalog(id: Long): Flowable<Catalog> = Flowable.defer {
        // The lookup happens when subscribed, so if the cache is cleared between building and
        // subscribing, the table is read again.
        findCatalog(id)?.let { Flowable.just(it) } ?: Flowable.empty()
    }

    /** Keeps a trend read from the cache, by id, until the next clear. */
    fun store(trend: Trend) {
        trends[trend.id()] = trend
    }

    override fun clearCache() {
        // currentId is left as it is; see that field.
        catalogs.clear()
        trends.clear()
        loaded = false
    }

    /**
     * Takes a cursor positioned on a row and moves one index through all 82 columns in COLUMNS
     * order, so every read must match its column's position and type. Example: price_coefficient
     * is index 21, so the option strings are 22 to 26 and the option numbers are 27 to 31.
     */
    private fun read(c: Cursor2): Catalog {
        val d = Catalog.CatalogTempData()
        var i = 0
        d.id = c.getLong(i++)
        d.name = c.getString(i++)
        d.shortName = c.getString(i++)
        d.description = c.getString(i++)
        d.furnitureDescriptionTabs = c.getString(i++)
        d.visualizationMode = c.getString(i++)
        d.companyId = c.getIntOrNull(i++)
        d.catalogPhotoStyle = c.getString(i++)
        d.photoStyle = c.getString(i++)
        d.accessoriesPhotoStyle = c.getString(i++)
        d.accessoryCategoriesPhotoStyle = c.getString(i++)
        d.shadesPhotoStyle = c.getString(i++)
        d.shadeCategoriesPhotoStyle = c.getString(i++)
        d.x = c.getString(i++)
        d.y = c.getString(i++)
        d.z = c.getString(i++)
        d.currency = c.getString(i++)
        d.primaryCategory = c.getLongOrNull(i++)
        d.secondaryCategory = c.getLongOrNull(i++)
        d.datasheet = c.getBoolean(i++)
        d.extendedCells = c.getBoolean(i++)
        d.priceCoefficient = c.getBigDecimal(i++)
        // Each loop consumes five consecutive columns: option_string_1 to 5, then option_number_1
        // to 5.
        for (k in 0 until 5) d.optionStrings[k] = c.getString(i++)
        for (k in 0 until 5) d.optionNumbers[k] = c.getString(i++)
        d.parametricDepthDefault = c.getBigDecimal(i++)
        d.parametricDepthMax = c.getBigDecimal(i++)
        d.parametricDepthMin = c.getBigDecimal(i++)
        d.parametricHeightDefault = c.getBigDecimal(i++)
        d.parametricHeightMax = c.getBigDecimal(i++)
        d.parametricHeightMin = c.getBigDecimal(i++)
        d.parametricWidthDefault = c.getBigDecimal(i++)
        d.parametricWidthMax = c.getBigDecimal(i++)
        d.parametricWidthMin = c.getBigDecimal(i++)
        d.parametricDoorMaxWidth = c.getBigDecimal(i++)
        d.parametricDoorMinWidth = c.getBigDecimal(i++)
        val s = d.sorting
        // Each stored text becomes a sort order through safeFromValue, one per list kind, in the
        // same order as the *_order columns (indexes 43 to 56).
        s.accessories = SortingOrder.safeFromValue(c.getString(i++))
        s.accessoryCategories = SortingOrder.safeFromValue(c.getString(i++))
        s.locations = SortingOrder.safeFromValue(c.getString(i++))
        s.assemblyThemes = SortingOrder.safeFromValue(c.getString(i++))
        s.captures = SortingOrder.safeFromValue(c.getString(i++))
        s.categories = SortingOrder.safeFromValue(c.getString(i++))
        s.dressingThemes = SortingOrder.safeFromValue(c.getString(i++))
        s.furnitures = SortingOrder.safeFromValue(c.getString(i++))
        s.furnitureVariants = SortingOrder.safeFromValue(c.getString(i++))
        s.shades = SortingOrder.safeFromValue(c.getString(i++))
        s.shadeCategories = SortingOrder.safeFromValue(c.getString(i++))
        s.tags = SortingOrder.safeFromValue(c.getString(i++))
        s.videos = SortingOrder.safeFromValue(c.getString(i++))
        s.zones = SortingOrder.safeFromValue(c.getString(i++))
        val search = d.searchConfiguration
        // The items follow the prefixes x, y, z, name, reference, collection, provider in COLUMNS.
        // Each item reads its enabled flag and then its name, so x uses indexes 57 and 58 and
        // provider uses 69 and 70.
        for (item in listOf(search.xItem, search.yItem, search.zItem, search.nameItem, search.referenceItem, search.collectionItem, search.providerItem)) {
            item.enabled = c.getBoolean(i++)
            item.name = c.getString(i++)
        }
        d.measurementSystem = c.getString(i++)
        d.languagePreferred = c.getString(i++)
        d.languageFallback = c.getString(i++)
        d.cartUrl = c.getString(i++)
        d.priceDisplayMode = c.getString(i++)
        d.priceMode = c.getString(i++)
        d.ecotaxMode = c.getString(i++)
        d.ecomobilierMode = c.getString(i++)
        // A null in either column counts as included in the price.
        d.isEcotaxIncludedInPrice = c.getNullableBoolean(i++) ?: true
        d.isEcomobilierIncludedInPrice = c.getNullableBoolean(i++) ?: true
        // This is the last column, index 81, so the index is not advanced.
        d.vat = c.getBigDecimal(i)
        return Catalog(d)
    }

    companion object {
        private val S = ColumnType.STRING
        private val L = ColumnType.LONG
        private val B = ColumnType.BOOLEAN
        private val D = ColumnType.BIG_DECIMAL

        /** The columns of CatalogCache's CREATE TABLE, in its order, with the type each is read as. */
        private val COLUMNS: List<Pair<String, ColumnType>> = listOf(
            "_id" to L, "name" to S, "short_name" to S, "description" to S, "furniture_description_tabs" to S,
            "visualization_mode" to S, "company_id" to ColumnType.INT, "catalog_photo_style" to S, "photo_style" to S,
            "accessories_photo_style" to S, "accessory_categories_photo_style" to S, "shades_photo_style" to S,
            "shade_categories_photo_style" to S, "x" to S, "y" to S, "z" to S, "currency" to S,
            "primary_category" to L, "secondary_category" to L, "datasheet" to B, "extended_cells" to B,
            "price_coefficient" to D,
        ) + (1..5).map { "option_string_$it" to S } + (1..5).map { "option_number_$it" to S } + listOf(
            "parametric_depth_default", "parametric_depth_max", "parametric_depth_min",
            "parametric_height_default", "parametric_height_max", "parametric_height_min",
            "parametric_width_default", "parametric_width_max", "parametric_width_min",
            "parametric_door_max_width", "parametric_door_min_width",
        ).map { it to D } + listOf(
            "accessory_order", "accessory_category_order", "location_order", "assembly_theme_order", "capture_order",
            "category_order", "dressing_theme_order", "furniture_order", "furniture_variant_order", "shade_order",
            "shade_category_order", "tag_order", "video_order", "zone_order",
        ).map { it to S } + listOf("x", "y", "z", "name", "reference", "collection", "provider").flatMap {
            // Each prefix gives an enabled flag and then a name, two columns per search field,
            // matching the order of read's loop.
            listOf("${it}_search_enabled" to B, "${it}_search_name" to S)
        } + listOf(
            "measurement_system" to S, "language_preferred" to S, "language_fallback" to S, "cart_url" to S,
            "price_d_m" to S, "price_m" to S, "ecot_m" to S, "ecom_m" to S, "i_et_i_i_p" to B, "i_em_i_i_p" to B,
            "vat" to D,
        )
    }
}
