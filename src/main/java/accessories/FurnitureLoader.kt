/*
 * Reads furniture rows from the database into Furniture objects and then fills in each furniture's
 * linked records. A query goes through queryFurnitures, which first refreshes versionChecked.
 * readFurniture then turns each cursor row into one Furniture, and fillFurnitureLinks loads
 * variants, videos, tags, collections, option items, dynamic fields, target overrides and options
 * in separate passes. Furnitures can be fetched one at a time or with a blocking batch load, or
 * returned as RxJava Flowables that run on the io scheduler. Each Flowable buffers every item
 * without bound when the downstream is slow.
 */
package accessories

import app.database.dao.collectionDao
import app.database.dao.dynamicFieldLinkDao
import app.database.dao.furnitureDao
import app.database.dao.furnitureVariantLinkDao
import app.database.dao.furnitureVideoLinkDao
import app.batch.BatchLoader
import app.cache.MemoryCache
import datasource.DataSource as DatabaseHelper
import app.datalayer.Cursor2
import app.datalayer.DataLayerComponent
import app.datalayer.DataLayerRegistry
import app.datalayer.DataLayerRegistry.DataLayerType as LayerType
import accessories.CollectionStore as CollectionLayer
import accessories.DynamicFieldLinkStore
import accessories.OptionItemStore as OptionItemLayer
import accessories.ProductSheetFieldStore as ProductSheetFieldLayer
import accessories.TargetOverrideStore as TargetOverridesLayer
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration
import com.talrerel.quadenix.core.model.enums.FillMode
import com.talrerel.quadenix.core.model.enums.SortingOrder
import com.talrerel.quadenix.core.model.enums.fields.FieldableType
import com.talrerel.quadenix.core.model.enums.furniture.CollisionStatus
import com.talrerel.quadenix.core.model.enums.furniture.DimensionsMode
import com.talrerel.quadenix.core.model.enums.typing.FurnitureClassifier
import com.talrerel.quadenix.core.model.objects.runtime.ParametricInformation
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.furnitures.FurnitureFields
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.furnitures.FurnitureSearch
import com.talrerel.quadenix.core.model.objects.server.Catalog
import com.talrerel.quadenix.core.model.objects.server.Category
import com.talrerel.quadenix.core.model.objects.server.FCollection
import com.talrerel.quadenix.core.model.objects.server.Furniture
import com.talrerel.quadenix.core.model.objects.server.FurnitureDynamicField
import com.talrerel.quadenix.core.model.objects.server.FurnitureVariant
import com.talrerel.quadenix.core.model.objects.server.ProductSheetField
import com.talrerel.quadenix.core.model.objects.server.Video

/**
 * versionChecked is shared state: queryFurnitures writes it and readFurniture reads it, so rows
 * must be read only after the query that produced them has run.
 */
class FurnitureLoader(registry: DataLayerRegistry) :
    DataLayerComponent(registry) {

    /**
     * The cache is keyed by furniture id and built with a size of 50, and clearCache empties it.
     */
    val furnitureFieldsCache = MemoryCache<Long, FurnitureFields>(50)
    /**
     * Holds the VERSION layer's answer from the latest queryFurnitures call, and readFurniture
     * uses it to decide whether room rows can be displayable.
     */
    var versionChecked = false

    override fun clearCache() {
        furnitureFieldsCache.clear()
    }

    /**
     * Reads registry.dataSource on every access, so a data source swapped in the registry is
     * picked up by the next query.
     */
    private val databaseHelper: DatabaseHelper
        get() = registry.dataSource

    /**
     * Passed unchanged to the furniture DAO query and to FurnitureSearchEmitter.
     */
    enum class RoomInclusion {
        EXCLUDE_ROOMS, INCLUDE_ROOMS
    }

    /**
     * Used only by the Flowable paths through FurnitureSearchEmitter; queryFurnitures takes no
     * such filter.
     */
    enum class DisplayableFilter {
        ALL, ONLY_DISPLAYABLE
    }

    // Refreshes versionChecked before every query, it is used to decide whether rooms are displayable.
    fun queryFurnitures(
        furnitureId: Long? = null,
        furnitureIds: List<Long>? = null,
        references: List<String>? = null,
        categories: Iterable<*>? = null,
        catalogId: Long? = null,
        search: FurnitureSearch? = null,
        parametricInformation: ParametricInformation? = null,
        rooms: RoomInclusion,
        order: SortingOrder
    ): Cursor2 {
        // This must run before the DAO query, because readFurniture reads the refreshed value
        // while it walks the returned cursor.
        versionChecked =
            (registry.getLayer(LayerType.VERSION) as VersionLayer)
                .areDatasheetsReferencesHidden()
        // The caller owns the returned cursor and must close it, as every method here does with
        // use.
        return databaseHelper.getDatabase().furnitureDao().query(
            furnitureId, furnitureIds, references, categories, catalogId, search,
            parametricInformation, rooms, order
        )
    }

    /**
     * The emitter gets this loader so it can run the query and read rows itself; displayable is
     * the only filter that is applied there rather than in queryFurnitures.
     */
    private fun createFurnitureFlow(
        furnitureIds: List<Long>? = null,
        furnitureReferences: List<String>? = null,
        categories: Iterable<Category>? = null,
        catalogId: Long? = null,
        furnitureSearch: FurnitureSearch? = null,
        parametricInformation: ParametricInformation? = null,
        rooms: RoomInclusion,
        displayable: DisplayableFilter,
        order: SortingOrder
    ): io.reactivex.rxjava3.core.Flowable<Furniture> {
        // Nothing is queried until subscription, and the work then runs on the io scheduler.
        return io.reactivex.rxjava3.core.Flowable.create<Furniture>(
            FurnitureSearchEmitter(
                categories, this,
                furnitureIds, furnitureReferences, catalogId, furnitureSearch,
                parametricInformation, rooms, order, displayable
            ),
            io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER
        ).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
    }

    /**
     * No filters are applied: rooms are included, non-displayable furnitures are kept, and the
     * results are sorted by name ascending.
     */
    fun streamAllFurnitures(): io.reactivex.rxjava3.core.Flowable<Furniture> {
        return io.reactivex.rxjava3.core.Flowable.create<Furniture>(
            FurnitureSearchEmitter(
                null, this, null, null, null, null, null,
                RoomInclusion.INCLUDE_ROOMS, SortingOrder.NAME_ASC, DisplayableFilter.ALL
            ),
            io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER
        ).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
    }

    /**
     * Reads the current row of [cursor] into a [Furniture].
     */
    fun readFurniture(
        data: Furniture.FurnitureTempData, cursor: Cursor2,
        source: Map<Long, Category?>
    ): Furniture {
        // Column positions are fixed by the DAO's select list, so any change to that query must
        // keep these indexes in step.
        data.id = cursor.getLong(0)
        // When references are hidden the field becomes an empty string, not null, so readers of
        // reference never get null for this reason.
        if (ModelConfiguration.areFurnitureReferencesHidden) {
            data.reference = ""
        } else {
            data.reference = cursor.getString(1)
        }
        data.internalReference = cursor.getString(2)
        data.name = cursor.getString(3)
        data.shortDescription = cursor.getStringOrNull(4)
        data.description = cursor.getStringOrNull(5)
        data.url = cursor.getStringOrNull(6)
        // The URL is read first and then cleared, so a disabled configuration gives null even when
        // the row stores a link.
        if (!ModelConfiguration.areDatasheetWebLinksEnabled) {
            data.url = null
        }
        data.commentsNumber = cursor.getInt(7)
        data.popularity = cursor.getFloat(8)
        data.dressingId = cursor.getLongOrNull(10)
        data.defaultThemeId = cursor.getLongOrNull(11)
        data.assemblyId = cursor.getLongOrNull(12)
        data.collectionId = cursor.getLongOrNull(13)
        data.price = cursor.getDoubleOrNull(14)
        data.ecotax = cursor.getDoubleOrNull(15)
        data.symbols = cursor.getStringOrNull(16)
        data.x = cursor.getDoubleOrNull(17)
        data.y = cursor.getDoubleOrNull(18)
        data.z = cursor.getDoubleOrNull(19)
        data.xOverall = cursor.getDoubleOrNull(20)
        data.yOverall = cursor.getDoubleOrNull(21)
        data.zOverall = cursor.getDoubleOrNull(22)
        data.leftExcess = cursor.getDoubleOrNull(23)
        data.frontExcess = cursor.getDoubleOrNull(24)
        data.upExcess = cursor.getDoubleOrNull(25)
        data.diameter = cursor.getDoubleOrNull(26)
        data.volume = cursor.getDoubleOrNull(27)
        data.weight = cursor.getDoubleOrNull(28)
        data.maxLoad = cursor.getDoubleOrNull(29)
        data.size = cursor.getStringOrNull(30)
        data.materials = cursor.getStringOrNull(31)
        data.color = cursor.getStringOrNull(32)
        data.providerName = cursor.getStringOrNull(33)
        data.family = cursor.getStringOrNull(34)
        data.subfamily = cursor.getStringOrNull(35)
        // The raw value is cast directly rather than read through a typed getter, so a SQL NULL
        // becomes a null count.
        data.parcelCount = cursor.getValues()[36] as Int?
        // A parcel count of zero means that it is unknown
        if (data.parcelCount == 0) {
            data.parcelCount = null
        }
        data.parametricTempData.depthDefault = cursor.getIntOrNull(37)
        data.parametricTempData.depthMax = cursor.getIntOrNull(38)
        data.parametricTempData.depthMin = cursor.getIntOrNull(39)
        data.parametricTempData.heightDefault = cursor.getIntOrNull(40)
        data.parametricTempData.heightMax = cursor.getIntOrNull(41)
        data.parametricTempData.heightMin = cursor.getIntOrNull(42)
        data.parametricTempData.widtDefault = cursor.getIntOrNull(43)
        data.parametricTempData.widthMax = cursor.getIntOrNull(44)
        data.parametricTempData.widthMin = cursor.getIntOrNull(45)
        data.parametricTempData.doorMaximumSize = cursor.getIntOrNull(46)
        data.parametricTempData.doorMinimumSize = cursor.getIntOrNull(47)
        data.volumeCheckerTempData.workspaceX = cursor.getFloatOrNull(48)
        data.volumeCheckerTempData.workspaceY = cursor.getFloatOrNull(49)
        data.volumeCheckerTempData.workspaceZ = cursor.getFloatOrNull(50)
        data.volumeCheckerTempData.workspaceOffsetX = cursor.getFloatOrNull(51)
        data.volumeCheckerTempData.workspaceOffsetY = cursor.getFloatOrNull(52)
        data.volumeCheckerTempData.workspaceOffsetZ = cursor.getFloatOrNull(53)
        data.position = cursor.getLong(54)
        // The stored text is mapped through CollisionStatus.fromValue.
        data.collisionStatus =
            CollisionStatus.fromValue(cursor.getString(55))
        data.defaultShadeCategoryId = cursor.getLongOrNull(56)
        // The catalog is taken from the registry's loaded catalogs by the id in column 57, not
        // read from this row.
        data.catalog = registry.catalogs.getCatalog(cursor.getLong(57))
        data.overrideLocationRenaming = cursor.getBoolean(58)
        data.overrideZoneRenaming = cursor.getBoolean(59)
        data.classifier = FurnitureClassifier.fromValue(cursor.getStringOrNull(61))
        data.displayThemes = cursor.getBoolean(62)
        data.isModular = cursor.getBoolean(63)
        data.defaultConfigId = cursor.getStringOrNull(64)
        data.themeConfigTarget = cursor.getStringOrNull(65)
        data.isBuyable = cursor.getBoolean(66)
        data.isForcingPOIUsage = cursor.getBoolean(67)
        data.vat = cursor.getDoubleOrNull(68)
        data.ecomobilierCode = cursor.getStringOrNull(69)
        data.ecomobilier = cursor.getDoubleOrNull(70)
        data.costPrice = cursor.getDoubleOrNull(71)
        data.startingPrice = cursor.getDoubleOrNull(72)
        data.startingEcotax = cursor.getDoubleOrNull(73)
        data.startingEcomobilier = cursor.getDoubleOrNull(74)
        data.startingPromoPrice = cursor.getDoubleOrNull(75)
        data.highlightStartDate = cursor.getLongOrNull(76)
        data.highlightEndDate = cursor.getLongOrNull(77)
        data.referencePattern = cursor.getStringOrNull(78)
        data.dimensionsMode =
            DimensionsMode.fromValue(cursor.getStringOrNull(79))
        data.technicalDescription = cursor.getStringOrNull(80)
        data.commercialDescription = cursor.getStringOrNull(81)
        data.productAdvantages = cursor.getStringOrNull(82)
        data.structureId = cursor.getLongOrNull(83)
        data.isRoom = cursor.getBoolean(84)
        data.predefinedProjectId = cursor.getLongOrNull(85)
        // The price is shown only when both the row flag and the global price setting are true.
        data.displayPrice = cursor.getBoolean(86) && ModelConfiguration.arePricesEnabled
        // The parent is looked up in source by the id in column 87; with the emptyMap every caller
        // here passes, the parent is always null.
        data.parent = source[cursor.getLong(87)]

        // A furniture is displayable only if it has a structure or a predefined project, and rooms
        // also need versionChecked. For example, structureId 5, isRoom true and versionChecked
        // false give false; the same row with isRoom false gives true.
        data.isDisplayable = (data.structureId != null || data.predefinedProjectId != null)
                && (!data.isRoom || versionChecked)

        val item = Furniture(data)
        // Parent sorting is kept only when exactly one parent category was supplied; an empty map
        // (size 0) or several categories disable it.
        if (source.size != 1) {
            item.disableParentSorting()
        }
        return item
    }

    /**
     * The links are filled in a fixed order of passes, and each pass queries only for the
     * furnitures given. fillOther turns on every pass except options, and options depend only on
     * fillOptions.
     */
    fun fillFurnitureLinks(furniture: Collection<Furniture>, fillMode: FillMode) {
        if (fillMode.fillOther) {
            run {
                val checker: FurnitureVariantMapper =
                    registry.getLayer(LayerType.FURNITURE_VARIANT_LINKS) as FurnitureVariantMapper
                val source: MutableMap<Long, MutableList<Furniture>> =
                    LinkedHashMap()
                val target: MutableMap<Long, Furniture> = LinkedHashMap()

                // Furnitures are grouped by id into lists, so two instances with the same id both
                // receive every link. For ids 3, 3 and 8, source becomes {3: [a, b], 8: [c]}.
                for (f in furniture) {
                    val furnitureId: Long = f.id()
                    val filtered = source.computeIfAbsent(furnitureId) { ArrayList() }
                    filtered.add(f)
                    target[f.id()] = f
                }

                checker.registry.dataSource.getDatabase().furnitureVariantLinkDao()
                    .findByFurnitureIds(source.keys).use { link ->
                        while (link.moveToNext()) {
                            // readRow resolves each row against target and returns the furniture
                            // id paired with the variant; a row whose id is not in source is
                            // skipped.
                            val dl = checker.readRow(link, target)
                            val filtered = source[dl.first]
                            if (filtered == null) continue
                            for (f in filtered) {
                                f.addVariant(dl.second as FurnitureVariant)
                            }
                        }
                    }
            }
            run {
                val rel: VideoMapper = registry.getLayer(LayerType.FURNITURE_VIDEO_LINKS) as VideoMapper
                val source: MutableMap<Long, MutableList<Furniture>> =
                    LinkedHashMap()

                for (f in furniture) {
                    val furnitureId: Long = f.id()
                    val filtered = source.computeIfAbsent(furnitureId) { ArrayList() }
                    filtered.add(f)
                }

                rel.registry
                    .dataSource.getDatabase().furnitureVideoLinkDao()
                    .findByFurnitureIds(source.keys)
                    .use { link ->
                        val versions: MutableList<Video> = ArrayList()
                        // One temp holder is reused for every row that readRow reads.
                        val temp: Video.VideoTempData = Video.VideoTempData()

                        while (link.moveToNext()) {
                            val dl = rel.readRow(link, temp)
                            val furnitureId: Long? = dl.first
                            val video = dl.second
                            versions.add(video as Video)
                            val filtered = source[furnitureId]
                            if (filtered == null) continue
                            for (f in filtered) {
                                f.videos.add(video)
                            }
                        }

                        rel.registry.documents.register(versions)
                    }
            }

            // Links are made through the registry's current instance, which need not be the
            // registry this loader was built with.
            DataLayerRegistry.current().linkFurnitures(furniture)

            registry.tags.fill(furniture)

            run {
                val rel: CollectionLayer =
                    registry.getLayer(LayerType.COLLECTIONS) as CollectionLayer
                val source: MutableMap<Long, MutableList<Furniture>> =
                    LinkedHashMap()

                // Only furnitures that have a collection are grouped, keyed by collection id
                // instead of furniture id.
                for (f in furniture) {
                    if (f.hasCollection()) {
                        val filtered = source.computeIfAbsent(f.collection().id()) { ArrayList() }
                        filtered.add(f)
                    }
                }

                rel.registry
                    .dataSource.getDatabase().collectionDao()
                    .findByIds(source.keys)
                    .use { link ->
                        val temp: FCollection.CollectionTempData =
                            FCollection.CollectionTempData()

                        while (link.moveToNext()) {
                            val collection = rel.readRow(link, temp)
                            // The non-null assertion holds only while the DAO returns no more than
                            // the requested ids, and each id only once, since the id is removed
                            // right after it is handled.
                            for (f in source[collection.id()]!!) {
                                f.setCollection(collection)
                            }
                            // Removing a handled id leaves in source only the collections that no
                            // row matched, and the loop below clears those.
                            source.remove(collection.id())
                        }

                        // Collections that were not found in the database are unlinked
                        for (followers in source.values) {
                            for (f in followers) {
                                f.setCollection(null)
                            }
                        }
                    }
            }

            registry.optionItems
                .fill(OptionItemLayer.OwnerType.FURNITURE, furniture)

            run {
                val rel: DynamicFieldLinkStore =
                    registry.getLayer(LayerType.DYNAMIC_FIELD_LINKS) as DynamicFieldLinkStore
                // An empty furniture collection skips both the dynamic field query and the product
                // sheet field lookup.
                if (!furniture.isEmpty()) {
                    val source: MutableMap<Long, MutableList<Furniture>> =
                        LinkedHashMap()

                    for (f in furniture) {
                        val filtered = source.computeIfAbsent(f!!.id()) { ArrayList() }
                        filtered.add(f)
                    }

                    // Keeps every dynamic field read, so that its product sheet field can be
                    // attached after the cursor is closed.
                    val list: MutableList<FurnitureDynamicField> = ArrayList()

                    rel.registry
                        .dataSource.getDatabase().dynamicFieldLinkDao()
                        .findByFieldableIds(source.keys, FieldableType.FURNITURE)
                        .use { link ->
                            val temp = FurnitureDynamicField.FurnitureDynamicFieldTempData()

                            while (link.moveToNext()) {
                                val dl = rel.readRow(link, temp)
                                val fdf = dl

                                // Each field is added to every furniture that shares its
                                // furnitureId, and the assertion requires that the DAO return only
                                // the requested ids.
                                for (f in source[fdf!!.furnitureId()]!!) {
                                    f.dynamicFields().add(fdf)
                                }

                                list.add(fdf)
                            }
                        }

                    val other: ProductSheetFieldLayer =
                        rel.registry
                            .getLayer(LayerType.PRODUCT_SHEET_FIELDS) as ProductSheetFieldLayer

                    if (!list.isEmpty()) {
                        val missing: MutableSet<Long?> = LinkedHashSet()
                        val fields: MutableMap<Long?, ProductSheetField?> = LinkedHashMap()

                        // Ids found in the fieldCache are used directly, and the rest are
                        // collected in missing so that one load call handles them all. With ids 4,
                        // 4 and 9, where only 4 is cached, missing is {9}.
                        for (fdf in list) {
                            val sheetField = other.fieldCache.get(fdf.dynamicFieldId())
                            if (sheetField == null) {
                                missing.add(fdf.dynamicFieldId())
                            } else {
                                fields[fdf.dynamicFieldId()] = sheetField
                            }
                        }

                        if (!missing.isEmpty()) {
                            // The fields map and the missing ids are handed to load, and nothing
                            // else is passed to it.
                            other.load(fields, null, missing)
                        }

                        // Each link gets whatever fields holds for its id, which is null for any
                        // id still absent after the load.
                        for (fdf in list) {
                            fdf.setLinkedItem(
                                fields[fdf.dynamicFieldId()]
                            )
                        }
                    }
                }
            }

            run {
                val rel: TargetOverridesLayer =
                    registry.getLayer(LayerType.TARGET_OVERRIDES) as TargetOverridesLayer
                val source: MutableMap<Long?, MutableList<Furniture>> =
                    LinkedHashMap()

                // This is grouped by furniture id like the earlier passes, but with nullable keys
                // to match what fillOverrides takes.
                for (f in furniture) {
                    val id: Long? = f.id()
                    val filtered: MutableList<Furniture> =
                        source.computeIfAbsent(
                            id
                        ) { id1: Long? -> ArrayList() }!!
                    filtered.add(f)
                }

                rel.fillOverrides(true, source)
            }
        }

        // Options are filled last and separately, so a FillMode with only fillOptions set skips
        // every pass above.
        if (fillMode.fillOptions) {
            registry.options
                .fill(furniture)
        }
    }

    /**
     * Same as findFurnitureById: it returns the first matching row and does not fill links.
     */
    fun findById(furnitureId: Long): Furniture? = findFurnitureById(furnitureId)

    /**
     * Another entry point to findFurnitureById with the same result.
     */
    fun byId(furnitureId: Long): Furniture? = findFurnitureById(furnitureId)

    /** Fills the furnitures' links as fillMode asks. */
    fun setFillMode(furnitures: Collection<Furniture>, fillMode: FillMode) = fillFurnitureLinks(furnitures, fillMode)

    /** Every furniture, with its links. */
    fun allFurnitures(): List<Furniture> = streamAllFurnitures().toList().blockingGet()

    /** The furnitures of these ids, read when subscribed. */
    fun findByFurnitureIds(furnitureIds: List<Long>): io.reactivex.rxjava3.core.Flowable<Furniture> =
        streamFurnituresByIds(furnitureIds)

    /**
     * Queries with a one-element id list and reads only the first row, leaving all links unfilled;
     * findSingleFurnitureById is the variant that fills links and rejects ambiguous results.
     */
    fun findFurnitureById(furnitureId: Long): Furniture? {
        queryFurnitures(
            furnitureIds = listOf(furnitureId),
            rooms = RoomInclusion.INCLUDE_ROOMS,
            order = SortingOrder.NAME_ASC
        ).use { link ->
            if (link.moveToNext()) {
                return readFurniture(
                    Furniture.FurnitureTempData(),
                    link,
                    emptyMap()
                )
            }
        }
        // Reached when the cursor has no row for the id.
        return null
    }

    /**
     * Rooms are included and results are sorted by name ascending. When a visitor is given it is
     * handed to the batch loader, and the full list is still returned.
     */
    fun findFurnituresByIds(
        furnitureIds: List<Long>,
        visitor: io.reactivex.rxjava3.core.FlowableEmitter<Furniture>?
    ): List<Furniture> {
        queryFurnitures(
            furnitureIds = furnitureIds,
            rooms = RoomInclusion.INCLUDE_ROOMS,
            order = SortingOrder.NAME_ASC
        ).use { link ->
            val temp = Furniture.FurnitureTempData()
            // BatchLoader.create(100) drives the cursor, which stays open until load returns
            // because the call sits inside use.
            val f =
                BatchLoader.create(100)
            f.attach(link)
            // Each batch handed to onBatch has all of its links filled with FillMode.ALL.
            f.onBatch = { toFill: List<Furniture> ->
                fillFurnitureLinks(
                    toFill, FillMode.ALL
                )
            }
            // The reader reuses one temp holder across rows, and the cursor passed in is asserted
            // non-null.
            f.withReader { e: Cursor2? ->
                readFurniture(
                    temp,
                    e!!,
                    emptyMap()
                )
            }
            if (visitor != null) {
                f.visitor = visitor
            }
            // The result of load is returned directly from inside use, so the cursor is closed
            // after loading finishes.
            return f.load()
        }
    }

    fun streamFurnituresByIds(furnitureIds: List<Long>): io.reactivex.rxjava3.core.Flowable<Furniture> {
        // Completion is signalled only when the subscriber has not cancelled. An exception thrown
        // inside this source is routed to onError by Flowable.create.
        return io.reactivex.rxjava3.core.Flowable.create<Furniture>(
            { emitter -> findFurnituresByIds(furnitureIds, emitter); if (!emitter.isCancelled) emitter.onComplete() },
            io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER
        ).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
    }

    /**
     * This works like findFurnituresByIds but is keyed by reference, wiring the batch loader
     * through doOnBatch and visitWith instead of property assignment.
     */
    fun findFurnituresByReferences(
        furnitureReferences: List<String>,
        visitor: io.reactivex.rxjava3.core.FlowableEmitter<Furniture>? = null
    ): List<Furniture> {
        queryFurnitures(
            references = furnitureReferences,
            rooms = RoomInclusion.INCLUDE_ROOMS,
            order = SortingOrder.NAME_ASC
        ).use { link ->
            val temp = Furniture.FurnitureTempData()
            // The batches behave the same way as in findFurnituresByIds, and each one has its
            // links filled with FillMode.ALL.
            val f =
                BatchLoader.create(100)
            f.attach(link)
            f.doOnBatch { toFill: List<Furniture> ->
                fillFurnitureLinks(
                    toFill, FillMode.ALL
                )
            }
            f.withReader { e: Cursor2? ->
                readFurniture(
                    temp,
                    e!!,
                    emptyMap()
                )
            }
            if (visitor != null) {
                f.visitWith(visitor)
            }
            return f.load()
        }
    }

    /**
     * Every category shares one sort order, taken from the catalog of whichever category the
     * iterator yields first.
     */
    fun streamFurnituresByCategories(
        categories: Collection<Category>,
        search: FurnitureSearch?,
        parametricInformation: ParametricInformation?,
        displayable: DisplayableFilter,
        rooms: RoomInclusion
    ): io.reactivex.rxjava3.core.Flowable<Furniture> {
        // An empty set returns an empty Flowable without touching the database or the VERSION
        // layer.
        if (categories.isEmpty()) {
            return io.reactivex.rxjava3.core.Flowable.empty<Furniture>()
        } else {
            // For a Set the first element depends on iteration order, so mixed catalogs sort by
            // whichever comes first.
            val order = categories.iterator().next().catalog().sorting().furnitures
            return createFurnitureFlow(
                categories = categories,
                furnitureSearch = search,
                parametricInformation = parametricInformation,
                rooms = rooms,
                displayable = displayable,
                order = order
            )
        }
    }

    /**
     * Runs as a one-element category search with no text search.
     */
    fun streamFurnituresByCategory(
        category: Category,
        parametricInformation: ParametricInformation?,
        displayable: DisplayableFilter,
        rooms: RoomInclusion
    ): io.reactivex.rxjava3.core.Flowable<Furniture> {
        return streamFurnituresByCategories(
            setOf(category), null,
            parametricInformation, displayable, rooms
        )
    }

    /**
     * Furnitures are filtered by catalogId, while catalog supplies only the sort order.
     */
    fun streamFurnituresByCatalog(
        catalog: Catalog,
        catalogId: Long,
        parametricInformation: ParametricInformation?,
        furnitureSearch: FurnitureSearch?,
        displayable: DisplayableFilter,
        rooms: RoomInclusion
    ): io.reactivex.rxjava3.core.Flowable<Furniture> {
        return createFurnitureFlow(
            catalogId = catalogId,
            furnitureSearch = furnitureSearch,
            parametricInformation = parametricInformation,
            rooms = rooms,
            displayable = displayable,
            order = catalog.sorting().furnitures
        )
    }

    /**
     * Only displayable furnitures are considered, rooms are excluded, and the selection among them
     * is left to NextFurnitureSelector.
     */
    fun streamVariantsOf(furniture: Furniture, stepNb: Int): io.reactivex.rxjava3.core.Maybe<Furniture> {
        val displayable = DisplayableFilter.ONLY_DISPLAYABLE
        val rooms = RoomInclusion.EXCLUDE_ROOMS

        // The furniture's categories, their furnitures as a list, then the one stepNb away.
        return io.reactivex.rxjava3.core.Flowable.fromCallable {
            // Category ids that CategoryTree cannot resolve are dropped. If none resolve, the
            // stream is empty, and the selector receives an empty list.
            registry.dataSource.getDatabase().furnitureDao().categoryIds(furniture.id())
                .mapNotNull { (registry.getLayer(LayerType.CATEGORIES) as CategoryTree).findById(it) }
        }
            .flatMap { categories: List<Category> ->
                streamFurnituresByCategories(categories, null, null, displayable, rooms)
            }
            .toList()
            .flatMapMaybe(NextFurnitureSelector(furniture, stepNb) as io.reactivex.rxjava3.functions.Function<List<Furniture>, io.reactivex.rxjava3.core.MaybeSource<Furniture>>)
    }

    /**
     * Returns a furniture only when the id query yields exactly one row; zero or several rows give
     * null. Links are filled only for that single result.
     */
    fun findSingleFurnitureById(furnitureId: Long): Furniture? {
        queryFurnitures(
            furnitureId = furnitureId,
            rooms = RoomInclusion.INCLUDE_ROOMS,
            order = SortingOrder.NAME_ASC
        ).use { link ->
            var furniture: Furniture? = null
            while (link.moveToNext()) {
                // More than one row: the result is ambiguous
                if (furniture != null) {
                    return null
                }
                furniture = readFurniture(
                    Furniture.FurnitureTempData(),
                    link,
                    emptyMap()
                )
            }
            // Links are filled after the cursor loop, so the extra queries run while this cursor
            // is still open inside use.
            if (furniture != null) {
                fillFurnitureLinks(listOf(furniture), FillMode.ALL)
            }
            return furniture
        }
    }

    /**
     * An immutable holder of four values with no behaviour.
     */
    class ItemSummary(
        val id: Long,
        val name: String,
        val parentId: Long,
        val sortOrder: Long
    )

    /**
     * Like ItemSummary, but code may be null, and there is no parent id.
     */
    class LinkedItem(
        val id: Long,
        val name: String,
        val code: String?,
        val sortOrder: Long
    )

    /**
     * The three lists start empty and are exposed as mutable, so callers fill them in place.
     */
    class ItemBundle {
        val items: MutableList<LinkedItem> = ArrayList()
        val extraItems: MutableList<LinkedItem> = ArrayList()
        val summaries: MutableList<ItemSummary> = ArrayList()
    }
}
