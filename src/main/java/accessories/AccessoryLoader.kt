/*
 * Turns accessory query rows into Accessory objects, then fills their related data from other
 * layers of the registry. loadAccessories runs a query and gives a BatchLoader, created with a
 * size of 150, two callbacks: AccessoryMapper, which turns each row into an accessory through
 * readAccessory, and AccessoryFillAction, which passes the mapped accessories to fillAccessories
 * with the chosen FillMode. fillAccessories runs its loads in a fixed order, and each load runs
 * only when its FillMode flag is set. findAccessory reads only the first row of a narrower query.
 * During one load, the same AccessoryTempData instance is passed for every row, so each row
 * overwrites the previous row's fields.
 */
package accessories

import app.datalayer.Cursor2
import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import app.model.comparators.AccessoryCategoryStore as AccessoryCategoryComparator
import accessories.OptionItemStore as OptionItemLoader
import accessories.TargetOverrideStore as TargetOverrides
import batch.BatchLoader
import com.talrerel.quadenix.core.model.enums.FillMode
import com.talrerel.quadenix.core.model.enums.shades.ShadeOpacityStyle
import com.talrerel.quadenix.core.model.enums.shades.ShadeRotationStyle
import com.talrerel.quadenix.core.model.enums.typing.AccessoryClassifier
import com.talrerel.quadenix.core.model.interfaces.Modifiable
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance.PartCompatibility
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance.PartLocation
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance.PartTarget
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.Accessory.AccessoryTempData
import com.talrerel.quadenix.core.model.objects.server.AssemblyMaleLocation
import com.talrerel.quadenix.core.model.objects.server.AssemblyTags
import com.talrerel.quadenix.core.model.objects.server.Catalog
import query.AccessoryQuery

/**
 * Loads accessories and fills their relations from the data layer.
 */
class AccessoryLoader internal constructor(dataLayer: DataLayerRegistry) :
    DataLayerMapper(dataLayer) {

    /**
     * This is a getter rather than a stored value, so the query object is fetched again from the
     * data source on every access.
     */
    private val accessoryQuery: AccessoryQuery
        get() = dataLayer.dataSource.database().accessoryQuery()

    /**
     * Copies columns 0 to 51 of the current cursor row into accessoryTempData by fixed position,
     * so these indices must match the select list of the query that produced the cursor. The level
     * argument becomes the first level of the PartLocation and column 49 the second. Column 51 is
     * parsed together with target into the anchor list. The Accessory is linked to the
     * configuration before it is returned.
     */
    fun readAccessory(
        cursor: Cursor2,
        configuration: Configuration,
        accessoryId: Long?,
        level: Long,
        target: String,
        accessoryTempData: AccessoryTempData,
    ): Accessory {
        accessoryTempData.id = cursor.getLong(0)
        accessoryTempData.name = cursor.getString(1)
        accessoryTempData.description = cursor.getString(2)
        accessoryTempData.categoriesAsString = cursor.getNullableString(3)
        accessoryTempData.price = cursor.getDouble(4)
        accessoryTempData.ecotax = cursor.getNullableDouble(5)
        accessoryTempData.catalogId = cursor.getLong(6)
        accessoryTempData.reference = cursor.getString(7)
        accessoryTempData.internalReference = cursor.getString(8)
        accessoryTempData.surface = cursor.getFloat(9)
        accessoryTempData.shadeOpacityStyle = ShadeOpacityStyle.fromValue(cursor.getString(10))
        accessoryTempData.shadeRotationStyle = ShadeRotationStyle.fromValue(cursor.getString(11))
        accessoryTempData.hasIncrementalAnchorId = cursor.getBoolean(12)
        accessoryTempData.x = cursor.getFloat(13)
        accessoryTempData.y = cursor.getFloat(14)
        accessoryTempData.z = cursor.getFloat(15)
        accessoryTempData.volumeCheckerTempData.sizeX = cursor.getFloat(16)
        accessoryTempData.volumeCheckerTempData.sizeY = cursor.getFloat(17)
        accessoryTempData.volumeCheckerTempData.sizeZ = cursor.getFloat(18)
        accessoryTempData.volumeCheckerTempData.offsetX = cursor.getFloat(19)
        accessoryTempData.volumeCheckerTempData.offsetY = cursor.getFloat(20)
        accessoryTempData.volumeCheckerTempData.offsetZ = cursor.getFloat(21)
        accessoryTempData.position = cursor.getLong(22)
        accessoryTempData.family = cursor.getNullableString(23)
        accessoryTempData.classifier = AccessoryClassifier.fromValue(cursor.getNullableString(24))
        accessoryTempData.isModular = cursor.getBoolean(25)
        accessoryTempData.configChoice = cursor.getNullableString(26)
        accessoryTempData.isEmpty = cursor.getBoolean(27)
        accessoryTempData.isBusinessItem = cursor.getBoolean(28)
        accessoryTempData.mirroredName = cursor.getNullableString(29)
        accessoryTempData.mirroredReference = cursor.getNullableString(30)
        accessoryTempData.referencePattern = cursor.getNullableString(31)
        accessoryTempData.isVisibleInRecap = cursor.getFlag(32)
        accessoryTempData.isIncludedInDimensions = cursor.getFlag(33)
        accessoryTempData.extendClickableArea = cursor.getBoolean(34)

        accessoryTempData.vat = cursor.getDouble(35)
        accessoryTempData.ecomobilierCode = cursor.getNullableString(36)
        accessoryTempData.ecomobilier = cursor.getDouble(37)
        accessoryTempData.costPrice = cursor.getDouble(38)
        accessoryTempData.startingPrice = cursor.getDouble(39)
        accessoryTempData.startingEcotax = cursor.getDouble(40)
        accessoryTempData.startingEcomobilier = cursor.getDouble(41)
        accessoryTempData.startingPromoPrice = cursor.getDouble(42)
        accessoryTempData.isSelectable = cursor.getBoolean(43)
        accessoryTempData.subFamily = cursor.getNullableString(44)
        accessoryTempData.technicalDescription = cursor.getNullableString(45)
        accessoryTempData.commercialDescription = cursor.getNullableString(46)
        accessoryTempData.productAdvantages = cursor.getNullableString(47)

        accessoryTempData.weight = cursor.getDouble(48)

        // Column 49 is the second level of the location, while the level argument supplies the
        // first.
        val level2 = cursor.getLong(49)
        // The compatibility uses this catalog id from column 50, while column 6 went separately
        // into accessoryTempData.catalogId.
        val catalogId = cursor.getLong(50)
        // Column 51 may be null, and it is parsed together with the caller's target suffix.
        val anchors = PartTarget.fromAsList(cursor.getNullableString(51), target)
        val location = PartLocation(level, level2, anchors)
        // The assembly id from the configuration's furniture is asserted non-null, so reading an
        // accessory for furniture without an assembly id throws NullPointerException.
        val compatibility = PartCompatibility(
            configuration.furniture().assemblyId()!!,
            catalogId,
        )
        accessoryTempData.relationship = PartInstance.from(accessoryId, location, compatibility)

        // The temp data may be reused for the next row, so every field is set above before this
        // constructor call.
        val accessory = Accessory(accessoryTempData)
        accessory.linkTo(configuration)
        return accessory
    }

    /**
     * Zones and assembly locations are filled first. Accessories not yet marked construction-data
     * ready are then grouped by the second element of fileableInfo, and a single query covers all
     * those ids. Each result row's location is appended to the maleLocations of every accessory in
     * its group. At the end every accessory, including skipped ones, is marked ready, so a later
     * call does not add its male locations again.
     */
    fun fillMaleLocations(accessories: Collection<Accessory>, catalog: Catalog) {
        dataLayer.zones.fill(accessories, catalog)
        dataLayer.assemblyLocations.fill(accessories, catalog)
        val assemblyLocations = dataLayer.assemblyLocations

        // LinkedHashMap keeps ids in the order of their first accessory. For example, A (id 7), B
        // (id 3) and C (id 7) give {7=[A, C], 3=[B]}.
        val accessoriesByAssemblyId: MutableMap<Long, MutableList<Accessory>> = LinkedHashMap()
        for (accessory in accessories) {
            if (accessory.isConstructionDataReady) continue
            val assemblyId = accessory.fileableInfo.second
            accessoriesByAssemblyId.getOrPut(assemblyId, ::mutableListOf).add(accessory)
        }
        // When every accessory is already ready the map is empty, and the query is not run.
        if (accessoriesByAssemblyId.isNotEmpty()) {
            val query = assemblyLocations.dataLayer.dataSource.database().readable()
                .selectAssemblyLocationsForFileables("accessory", accessoriesByAssemblyId.keys)
            query.use {
                while (query.moveToNext()) {
                    // Column 2 holds the assembly id, and rows with an id that is not in the map
                    // are skipped.
                    val relatedAccessories =
                        accessoriesByAssemblyId[query.getLong(2)] ?: continue
                    // One AssemblyMaleLocation is built per row and shared by every accessory of
                    // that assembly.
                    val location = AssemblyMaleLocation(
                        query.getLong(0),
                        AssemblyTags.tagsFromString(query.getString(1)),
                    )
                    for (accessory in relatedAccessories) {
                        accessory.maleLocations.add(location)
                    }
                }
            }
        }
        // This loop runs even when the map was empty or no row matched, so every accessory ends up
        // marked ready.
        for (accessory in accessories) {
            accessory.setConstructionDataReady()
        }
    }

    /**
     * The steps run in this order: with fillOther, documents, tags, category sorting, option items
     * and target overrides; with fillConstructionData, male locations; with fillOther again,
     * documents of accessory and shade targets; with fillOptions, options. If all three flags are
     * false, the method does nothing.
     */
    fun fillAccessories(
        accessories: MutableCollection<out Accessory>,
        associatedCatalog: Catalog,
        fillMode: FillMode,
    ) {
        if (fillMode.fillOther) {
            dataLayer.documents.load(accessories)
            dataLayer.tags.fill(accessories)
            (dataLayer.getLayer(DataLayerRegistry.DataLayerType.ACCESSORY_CATEGORIES) as AccessoryCategoryComparator)
                .sortAll(accessories)
            dataLayer.optionItems.load(OptionItemLoader.OwnerType.ACCESSORY, accessories)

            // The layer is looked up by type and cast, so a layer of another class registered
            // under TARGET_OVERRIDES fails with ClassCastException.
            val targetOverrides =
                dataLayer.getLayer(DataLayerRegistry.DataLayerType.TARGET_OVERRIDES) as TargetOverrides
            // Target overrides are computed from the accessories grouped by id.
            targetOverrides.update(
                false,
                accessories.groupBy { it.id() },
            )
        }

        // When both flags are set, this runs between the two fillOther blocks, so target documents
        // are loaded after the male locations.
        if (fillMode.fillConstructionData) {
            fillMaleLocations(accessories, associatedCatalog)
        }
        if (fillMode.fillOther) {
            // Targets from all accessories are collected first, so documents load in two calls,
            // one per ModifiableType, rather than once per accessory.
            val allTarget: MutableCollection<Any?> = mutableListOf()
            val allCollectionTarget: MutableCollection<Any?> = mutableListOf()
            for (accessory in accessories) {
                allTarget.addAll(accessory.allTargets(Modifiable.ModifiableType.ACCESSORIES))
                allCollectionTarget.addAll(accessory.allTargets(Modifiable.ModifiableType.SHADES))
            }
            // Load the documents of all accessory and shade targets.
            dataLayer.documents.load(allTarget)
            dataLayer.documents.load(allCollectionTarget)
        }
        if (fillMode.fillOptions) {
            dataLayer.options.load(accessories)
        }
    }

    /**
     * Builds the cursor from the configuration, location, compatibility and the catalog's
     * accessory sorting, then returns what the BatchLoader produces. Any exception inside the try
     * block yields an empty list rather than a partial one. requireCatalog and buildQuery run
     * before the try block, so their failures still propagate. The cursor is closed on every path
     * that gets past buildQuery.
     */
    fun loadAccessories(
        target: Configuration,
        partLocation: PartLocation,
        partCompatibility: PartCompatibility,
        fillMode: FillMode,
    ): MutableList<Accessory> {
        val query = accessoryQuery
        val sorting = target.requireCatalog().sorting().accessories
        val cursor: Cursor2 = query.buildQuery(
            configuration = target,
            location = partLocation,
            compatibility = partCompatibility,
            sorting = sorting,
        )

        try {
            // A single AccessoryTempData serves the whole load and is shared by every row the
            // mapper reads.
            val accessoryTempData = Accessory.AccessoryTempData()
            val catalog = target.requireCatalog()

            val batchLoader = BatchLoader.create<Accessory>(150)
            batchLoader.onBatch = AccessoryFillAction(
                this@AccessoryLoader,
                catalog,
                fillMode,
            )
            batchLoader.setSource(cursor)
            batchLoader.setMapper(
                AccessoryMapper(
                    this@AccessoryLoader,
                    target,
                    partLocation,
                    accessoryTempData,
                ),
            )
            return batchLoader.results()
        } catch (e: Exception) {
            // Loading errors result in an empty list.
            return mutableListOf<Accessory>()
        } finally {
            cursor.close()
        }
    }

    /**
     * Fetch the first accessory matching the given id, reference or internal reference.
     *
     * @return the accessory found, or null if none matches
     */
    fun findAccessory(
        target: Configuration,
        accessoryId: Long? = null,
        reference: String? = null,
        internalReference: String? = null,
        level: Long? = null,
        partLocation: PartLocation,
        partCompatibility: PartCompatibility,
    ): Accessory? =
        if (accessoryId != null || reference != null || internalReference != null) {
            // Only the first row is read, so which accessory is returned depends on the catalog's
            // accessory sorting passed to the query.
            val cursor = accessoryQuery.buildQuery(
                accessoryId,
                reference,
                internalReference, target,
                partLocation,
                partCompatibility,
                sorting = target.requireCatalog().sorting().accessories,
            )
            // use closes the cursor whether a row is found, no row is found, or reading throws.
            cursor.use {
                if (it.moveToNext()) {
                    readAccessory(
                        it,
                        target,
                        level,
                        partLocation.level,
                        partLocation.firstTargetAsAnchor().suffix(),
                        Accessory.AccessoryTempData(),
                    )
                } else {
                    null
                }
            }
        } else {
            // If all three identifiers are null, this throws before any query is built.
            throw IllegalArgumentException("Accessory should be identified at least by id, reference or config choice !")
        }
}
