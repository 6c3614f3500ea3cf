package app.datalayer

import accessories.AccessoryLoader
import accessories.AssemblyThemeLinkStore
import accessories.AssemblyThemeStore
import accessories.CatalogStore
import accessories.CategoryTree
import accessories.CollectionStore
import accessories.DressingThemeLinkStore
import accessories.DressingThemeStore
import accessories.DynamicFieldLinkStore
import accessories.FurnitureLoader as FurnitureStore
import accessories.FurnitureVariantMapper
import accessories.LangStore
import accessories.ModelSources
import accessories.NotificationHelper
import accessories.OptionItemStore
import accessories.PredefinedProjectStore
import accessories.PriceConfigurationLinkStore
import accessories.PriceConfigurationStore
import accessories.ProductSheetFieldStore
import accessories.SchedulersHolder
import accessories.ScreenshotPresenter
import accessories.ServerCaptureMapper
import accessories.StructureStore
import accessories.TagStore
import accessories.TargetOverrideStore
import accessories.AutologinProvider
import app.mappers.AutologState
import accessories.VersionStore
import accessories.VideoMapper
import accessories.ViewAnimator
import accessories.ZoneLinkStore
import accessories.ZoneStore
import app.api.CallRequest
import app.datalayer.DataLayerRegistry.DataLayerType.*
import app.model.comparators.AccessoryCategoryStore
import app.model.comparators.ShadeCategoryStore
import capture.EnvironmentStore
import datasource.DataSource
import app.execution.CatalogCreator
import com.talrerel.quadenix.core.model.utils.parts.PartsSource
import app.database.tables.DocumentCache
import com.talrerel.quadenix.core.model.enums.documents.FileType
import com.talrerel.quadenix.core.model.enums.documents.FileableType
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.ParametricInformation
import com.talrerel.quadenix.core.model.objects.server.Category
import com.talrerel.quadenix.core.model.objects.server.Furniture
import com.talrerel.quadenix.core.model.objects.server.Photo
import projects.ConfigurationStore
import projects.LocalTagStore
import projects.PreferencesStore
import projects.ProjectStore

/**
 * Holds the data layers for one DataSource and creates each layer lazily the first time its type
 * is requested.
 */
class DataLayerRegistry(val dataSource: DataSource, private val owner: CallRequest) {

    /** The parsed document whose projects this registry reads instead of the project table, if any. */
    private var jsonSource: app.source.JsonSource? = null

    /**
     * A registry over a parsed document: its projects come from the document, everything else
     * (catalogue, furnitures, parts) from the app's current registry.
     */
    constructor(source: app.source.JsonSource, context: app.configurator.AppContext, owner: CallRequest?) :
        this(current().dataSource, owner ?: current().owner) {
        jsonSource = source
    }

    companion object {

        /** The automatic saving's state, reset when the catalogue's documents change. */
        val autologState = AutologState()

        /**
         * Must be assigned before any companion accessor is read, or the `!!` throws
         * NullPointerException. Every accessor below resolves against whichever registry is stored
         * here at the time of the call, so reassigning it redirects them all.
         */
        @get:JvmName("instanceOrNull")
        var instance: DataLayerRegistry? = null

        @JvmStatic
        fun getInstance(): DataLayerRegistry = instance!!

        @JvmStatic
        fun get(): DataLayerRegistry = instance!!

        /** The API calls found while mapping responses, to run in the same download. */
        @JvmStatic
        fun queue(registry: DataLayerRegistry): CallQueue = registry.callQueue

        /** The registry of the user's own data (projects, local tags): the registry in use. */
        val localDataLayer: DataLayerRegistry?
            get() = instance

        /** The registry in use. */
        @JvmStatic
        fun current(): DataLayerRegistry = instance!!

        /** The registry in use, null before one is set. */
        @JvmStatic
        fun instance(): DataLayerRegistry? = instance

        val accessories: AccessoryLoader get() = instance!!.accessories
        @get:JvmName("catalogsLayer")
        val catalogs: CatalogStore get() = instance!!.catalogs
        val catalogRegistry: CatalogStore get() = instance!!.catalogs
        @get:JvmName("categoriesLayer")
        val categories: CategoryTree get() = instance!!.getLayer(CATEGORIES) as CategoryTree
        val configurations: ConfigurationStore get() = instance!!.configurations
        @get:JvmName("documentsLayer")
        val documents: SchedulersHolder get() = instance!!.documents
        @get:JvmName("dressingThemesLayer")
        val dressingThemes: DressingThemeStore get() = instance!!.dressingThemes
        val environments: EnvironmentStore get() = instance!!.environments
        /** The environments' captures (saveOverridingCaptureIfNecessary). */
        val captures: EnvironmentStore get() = instance!!.environments
        val furnitures: FurnitureStore get() = instance!!.furnitures
        val options: ModelSources get() = instance!!.options
        val preferences: PreferencesStore get() = instance!!.getLayer(PREFERENCES) as PreferencesStore
        val projects: ProjectStore get() = instance!!.getLayer(PROJECTS) as ProjectStore
        val shadeCategories: ShadeCategoryStore get() = instance!!.getLayer(SHADE_CATEGORIES) as ShadeCategoryStore
        val shades: ViewAnimator get() = instance!!.shades
        val userInfos: AutologinProvider get() = instance!!.getLayer(USER_INFOS) as AutologinProvider

        @JvmStatic
        fun autologin(): AutologinProvider = userInfos

        /** The user's projects. */
        @JvmStatic
        fun projectStore(): ProjectStore = projects

        /** The projects' table, as the configurator reopens the last project from it. */
        fun projects(): ProjectStore = projects

        @JvmStatic
        fun autologinProvider(): AutologinProvider = userInfos

        /** The app's settings from the server (version row), as the video player reads them. */
        @JvmStatic
        fun configurations(): VersionStore = version

        /** The layers under the other names their callers use. */
        fun getCatalogs(): CatalogStore = catalogs

        fun getCategories(): CategoryTree = categories

        /** The catalogs, as the search reads them (isSearchEnabled). */
        @JvmStatic
        fun searchSettings(): CatalogStore = catalogs

        fun getVersion(): VersionStore = version

        /** The features the server turns on or off for the app (version row). */
        @JvmStatic
        fun features(): VersionStore = version

        /** The cart settings (isEnabled: whether the cart is offered). */
        @JvmStatic
        fun cartSettings(): VersionStore = version

        /** The current catalog's shade categories (shadeCategories()). */
        @JvmStatic
        fun catalog(): ShadeCategoryStore = shadeCategories

        /** The parts (accessories of a location, shades of a zone) the default parts are chosen from. */
        @JvmStatic
        fun partsRepository(): PartsSource = CatalogCreator

        @JvmStatic
        fun database(): PartsSource = CatalogCreator

        /** The registry in use, as the configuration loader reads it (loadConfiguration). */
        @JvmStatic
        fun getConfigurationRepository(): DataLayerRegistry = instance!!

        /** The furnitures, as the configurator's tasks read them. */
        @JvmStatic
        fun getFurnitureRepository(): FurnitureStore = furnitures

        /** The catalogs, as the configuration loader reads them (getDefaultCatalog). */
        @JvmStatic
        fun getCatalogRepository(): CatalogStore = catalogs

        /** The catalogs, as the catalog list reads them. */
        @JvmStatic
        fun catalogRegistry(): CatalogStore = catalogs

        fun getDocuments(): SchedulersHolder = documents

        fun getDressingThemes(): DressingThemeStore = dressingThemes

        @JvmStatic
        fun furnitures(): FurnitureStore = furnitures

        /** The furnitures, as the bookmarks and the scripts read them. */
        fun getAssemblyThemes(): FurnitureStore = furnitures

        /** The catalogs, as the app opening reads them. */
        @JvmStatic
        fun repository(): CatalogStore = catalogs
        @get:JvmName("versionLayer")
        val version: VersionStore get() = instance!!.getLayer(VERSION) as VersionStore

        /** The configurator's display settings the AR mode reads. */
        @JvmStatic
        fun settings(): DisplaySettings = DisplaySettings
    }

    object DisplaySettings {
        /** Whether an empty AR scene prompts for furniture: the flavour's catalogue-opening hint. */
        fun isFurnitureHintEnabled(): Boolean =
            app.configurator.AppContext.settings()
                .isFeatureEnabled(app.configurator.ConfiguratorView.Feature.ENABLE_CATALOG_OPENING_HINT)
    }

    /**
     * Caches one layer per DataLayerType for the life of this registry.
     */
    private val layers = HashMap<DataLayerType, DataLayer>()

    /**
     * Keep this after `layers`. The loader receives `this` before construction finishes, so any
     * getLayer call it makes needs the map already initialized.
     */
    private val loader = DataLayerLoader(this)

    /**
     * Each cast must match the class built by the creator of the same enum entry. Changing one
     * side alone throws ClassCastException on first access.
     */
    val accessories: AccessoryLoader get() = getLayer(ACCESSORIES) as AccessoryLoader
    val assemblyLocations: NotificationHelper get() = getLayer(ASSEMBLY_LOCATIONS) as NotificationHelper
    val assemblyThemes: AssemblyThemeStore get() = getLayer(ASSEMBLY_THEMES) as AssemblyThemeStore
    val catalogs: CatalogStore get() = getLayer(CATALOGS) as CatalogStore
    val configurations: ConfigurationStore get() = getLayer(CONFIGURATIONS) as ConfigurationStore
    val documents: SchedulersHolder get() = getLayer(DOCUMENTS) as SchedulersHolder
    @get:JvmName("dressingThemeLinksLayer")
    val dressingThemeLinks: DressingThemeLinkStore get() = getLayer(DRESSING_THEME_LINKS) as DressingThemeLinkStore
    val dressingThemes: DressingThemeStore get() = getLayer(DRESSING_THEMES) as DressingThemeStore
    val environments: EnvironmentStore get() = getLayer(ENVIRONMENTS) as EnvironmentStore
    val furnitures: FurnitureStore get() = getLayer(FURNITURES) as FurnitureStore
    val localTags: LocalTagStore get() = getLayer(LOCAL_TAGS) as LocalTagStore
    val optionItems: OptionItemStore get() = getLayer(OPTION_ITEMS) as OptionItemStore
    val options: ModelSources get() = getLayer(OPTIONS) as ModelSources
    val shades: ViewAnimator get() = getLayer(SHADES) as ViewAnimator
    val structures: StructureStore get() = getLayer(STRUCTURES) as StructureStore
    val tags: TagStore get() = getLayer(TAGS) as TagStore
    val zones: ZoneStore get() = getLayer(ZONES) as ZoneStore
    val collections: CollectionStore get() = getLayer(COLLECTIONS) as CollectionStore
    val assemblyThemeLinks: AssemblyThemeLinkStore get() = getLayer(ASSEMBLY_THEME_LINKS) as AssemblyThemeLinkStore
    val zoneLinks: ZoneLinkStore get() = getLayer(ZONE_LINKS) as ZoneLinkStore
    val itemVersions: ScreenshotPresenter get() = getLayer(ITEM_VERSIONS) as ScreenshotPresenter

    /** A layer over this registry, as the post-download processing reaches the layers. */
    val dataLayer: DataLayerMapper by lazy { DataLayerMapper(this) }

    fun iCatalogs(): CatalogStore = catalogs

    fun markDownloaded(id: Long) = documents.markDownloaded(id)

    /** The documents' download marks, as the download jobs reach them (storage.database.get().downloads()). */
    class Storage(private val registry: DataLayerRegistry) {
        val database: java.util.function.Supplier<Storage> = java.util.function.Supplier { this }

        fun downloads(): SchedulersHolder = registry.documents
    }

    val storage = Storage(this)

    /** API calls found while mapping a response (the HBM furniture searches of categories), run by the download after the current endpoint. */
    class CallQueue {
        class Entry(val endpoint: com.talrerel.quadenix.core.model.enums.api.APIEndpoint, val call: com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall, val last: Boolean)

        private val entries = java.util.concurrent.ConcurrentLinkedQueue<Entry>()

        fun add(endpoint: com.talrerel.quadenix.core.model.enums.api.APIEndpoint, call: com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall, last: Boolean) {
            entries.add(Entry(endpoint, call, last))
        }

        /** The next queued call, null when none is left. */
        fun poll(): Entry? = entries.poll()
    }

    val callQueue = CallQueue()

    /** The price display settings (shouldDisplayPrices). */
    fun getPriceSettings(): CatalogStore = catalogs

    fun getDressingThemeLinks(): DressingThemeLinkStore = dressingThemeLinks

    /**
     * A new configuration of the furniture (with its links, structure and collection), with the
     * parametric dimensions when given; its parts are loaded by the configurator.
     */
    fun loadConfiguration(furnitureId: Long, info: ParametricInformation?): Configuration {
        val furniture = furnitures.findFurnitureById(furnitureId) ?: throw NoSuchElementException("No furniture $furnitureId")
        furnitures.fillFurnitureLinks(listOf(furniture), com.talrerel.quadenix.core.model.enums.FillMode.ALL)
        val structure = furniture.structureId()?.let { structures.find(it) }?.also { zones.fill(it, furniture); assemblyLocations.fill(it, furniture) }
        val configuration = Configuration(furniture, furniture.catalog(), structure, furniture.collection())
        info?.let { configuration.setParametricInformation(it) }
        return configuration
    }

    fun categoryById(id: Long): Category? = (getLayer(CATEGORIES) as CategoryTree).findById(id)

    /** Gives each furniture its photos (its documents of file type photo), by position. */
    fun linkFurnitures(furnitures: Collection<Furniture>) {
        if (furnitures.isEmpty()) return
        val byId = furnitures.groupBy { it.id() }
        val documents = documents
        dataSource.getDatabase().rawQuery(
            "SELECT ${DocumentCache.columnNames.joinToString(",")} FROM documents WHERE fileable_type = ? AND file_type = ?" +
                " AND fileable_id IN (${byId.keys.joinToString(",") { "?" }}) ORDER BY position",
            arrayOf(FileableType.FURNITURE.serverValue(), FileType.PHOTO.serverValue()) + byId.keys.map { it.toString() },
            *DocumentCache.columnTypes
        ).use { c ->
            while (c.moveToNext()) {
                val document = documents.fromCursor(c, 0)
                byId[document.fileableId()]?.forEach { f ->
                    if (f.photos().none { it.asDocument().id() == document.id() }) f.photos().add(Photo(document))
                }
            }
        }
    }

    operator fun get(type: DataLayerType): DataLayer = getLayer(type)

    fun getCurrentCatalog(reload: Boolean) = catalogs.current(reload)

    fun getCatalog(id: Long) = catalogs.findCatalog(id)

    // Creates the layer on first request and caches it.
    fun getLayer(type: DataLayerType): DataLayer {

        // A layer is stored only after its creator returns. A constructor that requests other
        // types creates them first, but one that requests its own type recurses without end.
        var result = layers[type]

        if (result == null) {
            val json = jsonSource
            result = if (type == PROJECTS && json != null) app.source.JsonSource.ProjectLayer(this, json)
            else type.creator.invoke(this)
            layers[type] = result
        }
        return result
    }

    /** The settings of the quote connectors (the user's external server and store code). */
    object CatalogRegistry {
        @JvmStatic
        fun connectorSettings(): AutologinProvider = userInfos
    }

    /**
     * Every creator gets the owning registry, so layers can look up their siblings through
     * getLayer.
     */
    enum class DataLayerType(val creator: (DataLayerRegistry) -> DataLayer) {

        ACCESSORIES({ AccessoryLoader(it) }),
        ACCESSORY_CATEGORIES({ AccessoryCategoryStore(it) }),
        ASSEMBLY_THEMES({ AssemblyThemeStore(it) }),
        ASSEMBLY_THEME_LINKS({ AssemblyThemeLinkStore(it) }),
        ASSEMBLY_LOCATIONS({ NotificationHelper(it) }),
        CATALOGS({ CatalogStore(it) }),
        CATEGORIES({ CategoryTree(it) }),
        COLLECTIONS({ CollectionStore(it) }),
        CONFIGURATIONS({ ConfigurationStore(it) }),
        DOCUMENTS({ SchedulersHolder(it) }),
        DRESSING_THEMES({ DressingThemeStore(it) }),
        DRESSING_THEME_LINKS({ DressingThemeLinkStore(it) }),
        DYNAMIC_FIELD_LINKS({ DynamicFieldLinkStore(it) }),
        ENVIRONMENTS({ EnvironmentStore(it) }),
        FURNITURES({ FurnitureStore(it) }),
        FURNITURE_VARIANT_LINKS({ FurnitureVariantMapper(it) }),
        FURNITURE_VIDEO_LINKS({ VideoMapper(it) }),
        ITEM_VERSIONS({ ScreenshotPresenter(it) }),
        LANGS({ LangStore(it) }),
        LOCAL_TAGS({ LocalTagStore(it) }),
        OPTIONS({ ModelSources(it) }),
        OPTION_ITEMS({ OptionItemStore(it) }),
        PREDEFINED_PROJECT({ PredefinedProjectStore(it) }),
        PREFERENCES({ PreferencesStore(it) }),
        PRICE_CONFIGURATIONS({ PriceConfigurationStore(it) }),
        PRICE_CONFIGURATION_LINKS({ PriceConfigurationLinkStore(it) }),
        PRODUCT_SHEET_FIELDS({ ProductSheetFieldStore(it) }),
        PROJECTS({ ProjectStore(it) }),
        SERVER_CAPTURES({ ServerCaptureMapper(it) }),
        SHADES({ ViewAnimator(it) }),
        SHADE_CATEGORIES({ ShadeCategoryStore(it) }),
        STRUCTURES({ StructureStore(it) }),
        TAGS({ TagStore(it) }),
        TARGET_OVERRIDES({ TargetOverrideStore(it) }),
        USER_INFOS({ AutologinProvider(it) }),
        VERSION({ VersionStore(it) }),
        ZONE_LINKS({ ZoneLinkStore(it) }),
        ZONES({ ZoneStore(it) }),
    }
}
