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
import projects.ConfigurationStore
import projects.LocalTagStore
import projects.PreferencesStore
import projects.ProjectStore

/**
 * Holds the data layers for one DataSource and creates each layer lazily the first time its type
 * is requested.
 */
class DataLayerRegistry(val dataSource: DataSource, private val owner: CallRequest) {

    companion object {

        /**
         * Must be assigned before any companion accessor is read, or the `!!` throws
         * NullPointerException. Every accessor below resolves against whichever registry is stored
         * here at the time of the call, so reassigning it redirects them all.
         */
        @get:JvmName("instanceOrNull")
        var instance: DataLayerRegistry? = null

        @JvmStatic
        fun getInstance(): DataLayerRegistry = instance!!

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
        val furnitures: FurnitureStore get() = instance!!.furnitures
        val options: ModelSources get() = instance!!.options
        val preferences: PreferencesStore get() = instance!!.getLayer(PREFERENCES) as PreferencesStore
        val projects: ProjectStore get() = instance!!.getLayer(PROJECTS) as ProjectStore
        val shadeCategories: ShadeCategoryStore get() = instance!!.getLayer(SHADE_CATEGORIES) as ShadeCategoryStore
        val shades: ViewAnimator get() = instance!!.shades
        val userInfos: AutologinProvider get() = instance!!.getLayer(USER_INFOS) as AutologinProvider

        @JvmStatic
        fun autologin(): AutologinProvider = userInfos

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

    fun getCurrentCatalog(reload: Boolean) = catalogs.current(reload)

    fun getCatalog(id: Long) = catalogs.findCatalog(id)

    // Creates the layer on first request and caches it.
    fun getLayer(type: DataLayerType): DataLayer {

        // A layer is stored only after its creator returns. A constructor that requests other
        // types creates them first, but one that requests its own type recurses without end.
        var result = layers[type]

        if (result == null) {

            result = type.creator.invoke(this)
            layers[type] = result
        }
        return result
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
