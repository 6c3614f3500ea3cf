/*
 * Builds and hands out the cache tables behind the DataCacheContract accessors, and decides
 * whether the cached data can still be used. CacheType pairs each API endpoint with a factory;
 * getOrCreate runs that factory at most once per type and keeps the result in cachesByType, which
 * every typed accessor, createTables and flush go through. createTables creates the table schemas
 * along with the refresh_dates, cache_state and TempRawData tables, and runCleanup runs a
 * CacheCleanupTask inside a transaction. getCacheStatus combines the cache_state row (kept in
 * CacheStateStore), the companion's cached autolog and language code, pending downloads and the
 * newest refresh_dates timestamp into one CacheStatus.
 */
package app.cache

import accessories.AutologinProvider
import app.accessories.AccessoryTable
import app.accessories.ShadeTable
import app.accessory.cache.AccessoryCategoryCache
import app.accessory.cache.ShadeCategoryCache
import app.accessory.db.AccessoryLocationTable
import app.accessory.db.AccessoryZoneTable
import app.api.CallRequest
import datastore.Cacheable
import app.cache.schema.CacheSchema
import app.database.contracts.LangsAccess
import app.database.contracts.PredefinedProjectAccess
import app.database.tables.AssemblyFamilyTable
import app.database.tables.AssemblyLocationTable
import app.database.tables.AssemblyThemeLinkTable
import app.database.tables.AssemblyThemesTable
import app.database.tables.CatalogAccess
import app.database.tables.CatalogCache
import app.database.tables.CategoryTable
import app.database.tables.CollectionTable
import app.database.tables.CompanyTable
import app.database.tables.CompanyTableBase
import app.database.tables.DocumentCache
import app.database.tables.DynamicFieldLinkCache
import app.database.tables.FurnitureCache
import app.database.tables.FurnitureTypes
import app.database.tables.FurnitureVariantLinkCache
import app.database.tables.HomepageCache
import app.database.tables.LangCache
import app.database.tables.MiscTables
import app.database.tables.OptionCache
import app.database.tables.OptionItemCache
import app.database.tables.PredefinedProjectCache
import app.database.tables.PriceConfigurationLinkCache
import app.database.tables.PriceConfigurationsCache
import app.database.tables.ProductSheetFieldCache
import app.database.tables.ProductSheetFieldTable
import app.database.tables.ServerCaptureTable
import app.database.tables.StructuresTable
import app.database.tables.TagLinkCache
import app.database.tables.TagsTable
import app.database.tables.ThemeLinkTable
import app.database.tables.ThemeTable
import app.database.tables.UserInfoTable
import app.database.tables.VersionTable
import app.database.tables.ZoneCache
import app.database.tables.ZoneLinkTable
import app.datalayer.DataLayerRegistry
import app.datalayer.DataLayerRegistry.DataLayerType as Table
import app.generic.ErrorCallback
import app.media.versions.PhotoVersionsTable
import app.media.versions.VideoVersionsTable
import app.datalayer.Cursor2.ColumnType
import app.datalayer.sql.SqlQuery
import app.storage.AppContext
import app.storage.TransactionRunner
import kotlin.math.max
import kotlin.math.min

import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration
import com.talrerel.quadenix.core.model.enums.api.APIEndpoint
import com.talrerel.quadenix.core.model.enums.application.Strings
import com.talrerel.quadenix.core.model.enums.documents.InternalType
import com.talrerel.quadenix.core.model.objects.server.CurrentDBState

class DataCache : TransactionRunner(), DataCacheContract, Cacheable {
    companion object {
        /**
         * Shared by every DataCache instance. getCacheStatus reads and overwrites it so that it
         * can detect an autolog change between calls; null means no value has been seen yet in
         * this process.
         */
        var cachedAutolog: String? = null
        /**
         * Shared across instances like cachedAutolog. getCacheStatus compares it
         * case-insensitively with the model's current language code to detect a language switch.
         */
        var cachedLanguageCode: String? = null

        /**
         * True only when both the caller's flag and the controller's isCachedJsonEnabled setting
         * are true. The cache argument is not read.
         */
        fun isCachedJsonAllowed(cache: DataCache, flag: Boolean) =
            flag && Model.controller().isCachedJsonEnabled
    }

    /**
     * List of available caches.
     */
    enum class CacheType(
        val endpoint: APIEndpoint,
        val creator: (DataCache) -> CompanyTableBase
    ) {
        /**
         * Each creator receives the owning DataCache and is invoked at most once per instance
         * through getOrCreate. createTables visits the entries in declaration order. Some entries
         * reuse one class with a different integer argument, such as MiscTables and
         * AssemblyFamilyTable. PHOTO_VERSIONS and VIDEO_VERSIONS both pass Table.ITEM_VERSIONS,
         * and LOCATION_OVERRIDES and ZONE_OVERRIDES both pass Table.TARGET_OVERRIDES.
         */
        ACCESSORIES(APIEndpoint.ACCESSORIES, { AccessoryTable(it, Table.ACCESSORIES) }),
        ACCESSORY_CATEGORIES(APIEndpoint.ACCESSORY_CATEGORIES, { AccessoryCategoryCache(it, Table.ACCESSORY_CATEGORIES) }),
        ACCESSORY_CATEGORY_LINKS(APIEndpoint.ACCESSORY_CATEGORY_LINKS, { MiscTables(it, null, 4) }),
        ASSEMBLY_CONFIGURATIONS(APIEndpoint.ASSEMBLY_CONFIGURATIONS, { AssemblyFamilyTable(it, null, 0) }),
        ASSEMBLY_LINKS(APIEndpoint.ASSEMBLY_LINKS, { AssemblyFamilyTable(it, null, 1) }),
        ASSEMBLY_LOCATIONS(APIEndpoint.ASSEMBLY_LOCATIONS, { AssemblyLocationTable(it, Table.ASSEMBLY_LOCATIONS) }),
        ASSEMBLY_LOCATION_LINKS(APIEndpoint.ASSEMBLY_LOCATION_LINKS, { MiscTables(it, null, 0) }),
        ASSEMBLY_THEMES(APIEndpoint.ASSEMBLY_THEMES, { AssemblyThemesTable(it, Table.ASSEMBLY_THEMES) }),
        ASSEMBLY_THEME_LINKS(APIEndpoint.ASSEMBLY_THEME_LINKS, { AssemblyThemeLinkTable(it, Table.ASSEMBLY_THEME_LINKS) }),
        CATALOGS(APIEndpoint.CATALOGS, { CatalogCache(it, Table.CATALOGS) }),
        CATALOG_CONFIGURATIONS(APIEndpoint.CATALOG_CONFIGURATIONS, { AssemblyFamilyTable(it, null, 2) }),
        CATALOG_LANG_LINKS(APIEndpoint.CATALOG_LANG_LINKS, { AssemblyFamilyTable(it, null, 3) }),
        CATEGORIES(APIEndpoint.CATEGORIES, { CategoryTable(it, Table.CATEGORIES) }),
        CATEGORY_CAPTURE_LINK(APIEndpoint.CATEGORY_CAPTURES_LINKS, { AssemblyFamilyTable(it, null, 4) }),
        COLLECTIONS(APIEndpoint.COLLECTIONS, { CollectionTable(it, Table.COLLECTIONS) }),
        COMPANIES(APIEndpoint.COMPANIES, { CompanyTable(it, null) }),
        DOCUMENTS(APIEndpoint.DOCUMENTS, { DocumentCache(it, Table.DOCUMENTS) }),
        DRESSING_CONFIGURATION(APIEndpoint.DRESSING_CONFIGURATION, { MiscTables(it, null, 1) }),
        DRESSING_SHADE_LINKS(APIEndpoint.DRESSING_SHADE_LINKS, { MiscTables(it, null, 2) }),
        DYNAMIC_FIELD_LINK(APIEndpoint.DYNAMIC_FIELD_LINKS, { DynamicFieldLinkCache(it, Table.DYNAMIC_FIELD_LINKS) }),
        FURNITURES(APIEndpoint.FURNITURES, { FurnitureCache(it, Table.FURNITURES) }),
        FURNITURE_VARIANTS(APIEndpoint.FURNITURE_VARIANTS, { MiscTables(it, null, 3) }),
        FURNITURE_VARIANT_LINKS(APIEndpoint.FURNITURE_VARIANT_LINKS, { FurnitureVariantLinkCache(it, Table.FURNITURE_VARIANT_LINKS) }),
        FURNITURE_VIDEO_LINKS(APIEndpoint.FURNITURE_VIDEO_LINKS, { FurnitureTypes(it, Table.FURNITURE_VIDEO_LINKS) }),
        HOMEPAGES(APIEndpoint.HOMEPAGES, { HomepageCache(it, null) }),
        LANGS(APIEndpoint.LANGS, { LangCache(it, Table.LANGS) }),
        LOCATION_OVERRIDES(APIEndpoint.LOCATION_OVERRIDES, { AccessoryLocationTable(it, Table.TARGET_OVERRIDES) }),
        OPTION(APIEndpoint.OPTIONS, { OptionCache(it, Table.OPTIONS) }),
        OPTION_ITEM(APIEndpoint.OPTION_ITEM, { OptionItemCache(it, Table.OPTION_ITEMS) }),
        PHOTO_VERSIONS(APIEndpoint.PHOTO_VERSION, { PhotoVersionsTable(it, Table.ITEM_VERSIONS) }),
        POIS(APIEndpoint.POIS, { CatalogAccess(it, null) }),
        PPOIS(APIEndpoint.PPOIS, { ProductSheetFieldCache(it, null) }),
        PREDEFINED_PROJECT(APIEndpoint.PREDEFINED_PROJECT, { PredefinedProjectCache(it, Table.PREDEFINED_PROJECT) }),
        PRICE_CONFIGURATION(APIEndpoint.PRICE_CONFIGURATION, { PriceConfigurationsCache(it, Table.PRICE_CONFIGURATIONS) }),
        PRICE_CONFIGURATION_LINK(APIEndpoint.PRICE_CONFIGURATION_LINK, { PriceConfigurationLinkCache(it, Table.PRICE_CONFIGURATION_LINKS) }),
        PRODUCT_SHEET_FIELD(APIEndpoint.PRODUCT_SHEET_FIELDS, { ProductSheetFieldTable(it, Table.PRODUCT_SHEET_FIELDS) }),
        SERVER_CAPTURES(APIEndpoint.SERVER_CAPTURES, { ServerCaptureTable(it, Table.SERVER_CAPTURES) }),
        SHADES(APIEndpoint.SHADES, { ShadeTable(it, Table.SHADES) }),
        SHADE_CATEGORIES(APIEndpoint.SHADE_CATEGORIES, { ShadeCategoryCache(it, Table.SHADE_CATEGORIES) }),
        SHADE_CATEGORY_LINKS(APIEndpoint.SHADE_CATEGORY_LINKS, { AssemblyFamilyTable(it, null, 7) }),
        STRUCTURES(APIEndpoint.STRUCTURES, { StructuresTable(it, Table.STRUCTURES) }),
        TAGS(APIEndpoint.TAGS, { TagsTable(it, null) }),
        TAG_LINKS(APIEndpoint.TAG_LINKS, { AssemblyFamilyTable(it, null, 5) }),
        THEMES(APIEndpoint.THEMES, { ThemeTable(it, Table.DRESSING_THEMES) }),
        THEME_LINKS(APIEndpoint.THEME_LINKS, { ThemeLinkTable(it, Table.DRESSING_THEME_LINKS) }),
        TRENDS(APIEndpoint.TRENDS, { TagLinkCache(it, null) }),
        USER_INFOS(APIEndpoint.USER_INFOS, { UserInfoTable(it, Table.USER_INFOS) }),
        VERSION(APIEndpoint.VERSION, { VersionTable(it, Table.VERSION) }),
        VIDEOS(APIEndpoint.VIDEOS, { AssemblyFamilyTable(it, null, 6) }),
        VIDEO_VERSIONS(APIEndpoint.VIDEO_VERSIONS, { VideoVersionsTable(it, Table.ITEM_VERSIONS) }),
        ZONES(APIEndpoint.ZONES, { ZoneCache(it, Table.ZONES) }),
        ZONE_LINKS(APIEndpoint.ZONE_LINKS, { ZoneLinkTable(it, Table.ZONE_LINKS) }),
        ZONE_OVERRIDES(APIEndpoint.ZONE_OVERRIDES, { AccessoryZoneTable(it, Table.TARGET_OVERRIDES) })
    }

    /**
     * Filled lazily by getOrCreate and holds one table object per CacheType. flush only reaches
     * the entries created so far.
     */
    val cachesByType = HashMap<CacheType, CompanyTableBase>()

    /**
     * Each typed accessor resolves through getOrCreate and then casts. If a CacheType creator
     * returns a class other than the one cast to here, the call throws ClassCastException.
     */
    override fun dynamicFieldLinks() =
        getOrCreate(CacheType.DYNAMIC_FIELD_LINK) as DynamicFieldLinkCache

    override fun priceConfigurationLinks() =
        getOrCreate(CacheType.PRICE_CONFIGURATION_LINK) as PriceConfigurationLinkCache

    override fun assemblyLocations() =
        getOrCreate(CacheType.ASSEMBLY_LOCATIONS) as AssemblyLocationTable

    override fun zoneOverrides() =
        getOrCreate(CacheType.ZONE_OVERRIDES) as AccessoryZoneTable

    override fun assemblyThemes() =
        getOrCreate(CacheType.ASSEMBLY_THEMES) as AssemblyThemesTable

    override fun accessories() = getOrCreate(CacheType.ACCESSORIES) as AccessoryTable

    override fun userInfos() = getOrCreate(CacheType.USER_INFOS) as UserInfoTable

    override fun photoVersions() =
        getOrCreate(CacheType.PHOTO_VERSIONS) as PhotoVersionsTable

    /**
     * Runs a disposable cleanup that also drops the user database, bounded by minVersion, and then
     * recreates tables in refresh mode against that same version. It returns false whatever
     * happens, and flags is not read.
     */
    override fun canHandle(minVersion: Int, flags: Int): Boolean {
        this.runCleanup(true, null, true, minVersion)
        this.createTables(true, minVersion)
        return false
    }

    override fun zoneLinks() = getOrCreate(CacheType.ZONE_LINKS) as ZoneLinkTable

    override fun productSheetFields() =
        getOrCreate(CacheType.PRODUCT_SHEET_FIELD) as ProductSheetFieldTable

    override fun videoVersions() =
        getOrCreate(CacheType.VIDEO_VERSIONS) as VideoVersionsTable

    override fun version() = getOrCreate(CacheType.VERSION) as VersionTable

    override fun optionItems() =
        getOrCreate(CacheType.OPTION_ITEM) as OptionItemCache

    override fun assemblyThemeLinks() = getOrCreate(CacheType.ASSEMBLY_THEME_LINKS) as AssemblyThemeLinkTable

    override fun options() = getOrCreate(CacheType.OPTION) as OptionCache

    override fun shades() = getOrCreate(CacheType.SHADES) as ShadeTable

    override fun furnitureVariantLinks() =
        getOrCreate(CacheType.FURNITURE_VARIANT_LINKS) as FurnitureVariantLinkCache

    /**
     * Marks post-processing as finished in the stored cache state. It throws if no database is
     * open.
     */
    override fun invalidate() {
        CacheStateStore.updateCacheState(
            database!!,
            isPostProcessFinished = true
        )
    }

    override fun categories() = getOrCreate(CacheType.CATEGORIES) as CategoryTable

    /**
     * Exceptions thrown by runCleanup go to the callback and are not rethrown. Throwables that are
     * not Exceptions still propagate to the caller.
     */
    fun createWithErrorCallback(
        isRefresh: Boolean,
        cacheType: CacheType?,
        callback: ErrorCallback<Throwable>
    ) {
        try {
            runCleanup(isRefresh, cacheType)
        } catch (e: Exception) {
            callback.call(e)
        }
    }

    override fun locationOverrides() =
        getOrCreate(CacheType.LOCATION_OVERRIDES) as AccessoryLocationTable

    override fun structures() = getOrCreate(CacheType.STRUCTURES) as StructuresTable

    override fun catalogs() = getOrCreate(CacheType.CATALOGS) as CatalogCache

    /**
     * Same as getOrCreate. It is a plain lookup only for types that already exist in cachesByType.
     */
    fun get(cacheType: CacheType): CompanyTableBase = getOrCreate(cacheType)

    /**
     * getOrPut stores the first instance made for a type. Later calls return that same object, so
     * table state persists for the lifetime of this DataCache.
     */
    fun getOrCreate(cacheType: CacheType): CompanyTableBase =
        cachesByType.getOrPut(cacheType) { cacheType.creator(this) }

    /**
     * Ids are read as LONG column values. A row whose column is null throws on the non-null
     * assertion. An empty table gives an empty list.
     */
    fun queryIdsOf(tableName: String): List<Long> {
        val fetchedIds = mutableListOf<Long>()
        // Only documents whose internal_type matches TALREREL are listed, and their internal_id
        // is returned. Every other table returns its _id column.
        val cursor = if (tableName == "documents") {
            // The documents branch selects internal_id instead of _id and keeps only the rows
            // whose internal_type equals the InternalType constant's value.
            val query = SqlQuery.create(20)
            query.select(tableName, false, "internal_id")
            query.from(tableName)
            query.where("documents", "internal_type", InternalType.TALREREL.value())
            database!!.query(
                query.toString(),
                ColumnType.LONG
            )
        } else {
            val query = SqlQuery.create(20)
            query.select(tableName, false, "_id")
            query.from(tableName)
            database!!.query(query.toString(), ColumnType.LONG)
        }
        // use closes the cursor even if reading a row throws.
        cursor.use {
            while (it.moveToNext()) {
                fetchedIds += it.getLongOrNull(0)!!
            }
        }
        return fetchedIds
    }

    /**
     * Called on a fresh database. Because isRefresh is false, every cache table is created along
     * with refresh_dates, cache_state and TempRawData, whatever the table versions are.
     */
    override fun onCreate() {
        createTables(
            false,
            0
        )
    }

    /**
     * Sorting by timestamp descending makes the first row the newest one. With a null tableName,
     * that is the newest refresh across all tables. Without any row the result is 0, which
     * getCacheStatus then treats as a very old refresh.
     */
    fun getLastRefreshTimestamp(tableName: String?): Long {
        val query = SqlQuery.create(30)
        query.select("refresh_dates", false, "timestamp")
        query.from("refresh_dates")
        tableName?.let {
            query.where("refresh_dates", "table_name", it)
        }
        query.orderBy("refresh_dates", "timestamp", SqlQuery.SortDirection.DESC)
        val cursor = database!!.query(query.toString(), ColumnType.LONG)
        cursor.use {
            return if (it.moveToNext()) it.getLong(0) else 0L
        }
    }

    override fun shadeCategories() =
        getOrCreate(CacheType.SHADE_CATEGORIES) as ShadeCategoryCache

    override fun serverCaptures() =
        getOrCreate(CacheType.SERVER_CAPTURES) as ServerCaptureTable

    override fun priceConfigurations() =
        getOrCreate(CacheType.PRICE_CONFIGURATION) as PriceConfigurationsCache

    override fun themes() = getOrCreate(CacheType.THEMES) as ThemeTable

    override fun langs() = getOrCreate(CacheType.LANGS) as LangsAccess

    override fun collections() = getOrCreate(CacheType.COLLECTIONS) as CollectionTable

    override fun tags() = getOrCreate(CacheType.TAGS) as TagsTable

    override fun themeLinks() = getOrCreate(CacheType.THEME_LINKS) as ThemeLinkTable

    override fun furnitureVideoLinks() =
        getOrCreate(CacheType.FURNITURE_VIDEO_LINKS) as FurnitureTypes

    /**
     * In refresh mode with cached JSON enabled, a table is created only when max(96,
     * table.version) is greater than lastSeenVersion. For example, with lastSeenVersion 90 every
     * table is created because 96 > 90. With lastSeenVersion 100, a table at version 98 is skipped
     * (98 ≤ 100) and one at version 120 is created.
     */
    fun createTables(
        isRefresh: Boolean,
        lastSeenVersion: Int
    ) {
        //Cache tables being created
        CacheType.values()
            .forEach {
                val table = getOrCreate(it)
                if (!isRefresh || !Model.controller().isCachedJsonEnabled) {
                    table.create()
                } else if (max(96, table.version) > lastSeenVersion) {
                    // Tables below version 96 are always recreated
                    table.create()
                }
            }
        // Without refresh, or when lastSeenVersion is below 96, refresh_dates and its timestamp
        // index are created. In every other refresh case the existing table is left untouched.
        if (!isRefresh || 96 > lastSeenVersion) {
            // Stores the refresh dates
            database!!.execSql("CREATE TABLE refresh_dates (_id INTEGER PRIMARY KEY,table_name VARCHAR,timestamp INTEGER )")
            database!!.execSql("CREATE INDEX refresh_dates_timestamp_idx ON refresh_dates(timestamp)")
        }
        val db = database!!
        // Clears the in-memory state so that the next getCacheStatus re-reads the cache_state
        // table created just below, not a stale copy.
        CacheStateStore.state = null
        // cache_state, TempRawData and the two CacheSchema statements run on every call, whatever
        // isRefresh and lastSeenVersion are.
        db.execSql("CREATE TABLE cache_state (_id INTEGER PRIMARY KEY,is_api_download_finished BOOLEAN,is_post_process_finished BOOLEAN,last_json_size INTEGER,last_estimated_document_size INTEGER )")
        database!!.execSql("CREATE TABLE TempRawData (_id INTEGER PRIMARY KEY,raw_long_1 INTEGER,raw_long_2 INTEGER,raw_long_3 INTEGER,raw_long_4 INTEGER,raw_long_5 INTEGER,raw_string_1 TEXT,raw_string_2 TEXT,raw_string_3 TEXT,raw_string_4 TEXT,raw_string_5 TEXT,raw_decimal_1 REAL,raw_decimal_2 REAL,raw_decimal_3 REAL,raw_decimal_4 REAL,raw_decimal_5 REAL,raw_boolean_1 BOOLEAN,raw_boolean_2 BOOLEAN,raw_boolean_3 BOOLEAN,raw_boolean_4 BOOLEAN,raw_boolean_5 BOOLEAN )")
        database!!.execSql(CacheSchema.rawDataSql)
        database!!.execSql(CacheSchema.rawDataSql2)
    }

    override fun accessoryCategories() =
        getOrCreate(CacheType.ACCESSORY_CATEGORIES) as AccessoryCategoryCache

    /**
     * Checks run in priority order. A status set by the download flag, the autolog check or the
     * language check wins. Then come a pending post-process, pending file downloads, cache age
     * against daysBeforeOutdatedCache, and finally the refresh-suggestion threshold.
     */
    fun getCacheStatus(
        downloadMode: CallRequest,
        is3DModelWithMRU: Boolean
    ): CacheStatus {
        val db = database!!
        // Reuses the memoized state when present. createTables clears it, so after table
        // recreation it is reloaded from the row whose _id is 1.
        var dbState = CacheStateStore.state
        if (dbState == null) {
            val query = SqlQuery.create(30)
            query.select(
                "cache_state", false, "is_api_download_finished", "is_post_process_finished", "last_json_size",
                "last_estimated_document_size"
            )
            query.from("cache_state")
            query.whereLong("cache_state", "_id", 1L)
            val cursor = db.query(
                query.toString(),
                ColumnType.BOOLEAN,
                ColumnType.BOOLEAN,
                ColumnType.LONG,
                ColumnType.LONG
            )
            // When no row with _id 1 exists, a default CurrentDBState is still cached and used, so
            // later calls skip the query until something clears the state.
            dbState = cursor.use {
                val state = CurrentDBState()
                if (it.moveToNext()) {
                    state.isApiDownloadFinished = it.getBoolean(0)
                    state.isPostProcessFinished = it.getBoolean(1)
                    state.lastJsonSize = it.getLong(2)
                    state.lastEstimatedDocumentSize = it.getLong(3)
                }
                CacheStateStore.state = state
                state
            }
        }
        var newStatus: CacheStatus? = null
        // An unfinished API download marks the cache EMPTY. The autolog and language checks below
        // still run, because they can reset data and notify listeners.
        if (!dbState.isApiDownloadFinished) {
            newStatus = CacheStatus.EMPTY
        }
        // Autologin
        val autolog = cachedAutolog ?: run {
            val userInfos = DataLayerRegistry.userInfos
            userInfos.load()
            userInfos.userInfo?.autolog ?: AutologinProvider.generator.generate()
        }
        cachedAutolog = autolog
        val currentUserInfos = DataLayerRegistry.userInfos
        currentUserInfos.load()
        val previousAutolog = currentUserInfos.userInfo?.autolog
        val newAutolog = AutologinProvider.generator.generate()
        // A freshly generated autolog is compared with the cached one. When they differ, the cache
        // takes the new value. If the user infos already held a different autolog, a full cleanup
        // that drops the user database runs and the app listener gets onReset. In every such case
        // the status becomes EMPTY unless it was already set.
        if (cachedAutolog != newAutolog) {
            cachedAutolog = newAutolog
            if (previousAutolog != null && previousAutolog != newAutolog) {
                // Refresh cache
                runCleanup(true)
                AppContext.instance!!
                    .getListener()
                    .onReset()
            }
            if (newStatus == null) {
                newStatus = CacheStatus.EMPTY
            }
        }
        // Language
        val language = cachedLanguageCode
            ?: DataLayerRegistry.userInfos.getLanguageCode()
            ?: Model.instance().text(Strings.LANGUAGE_CODE)
        cachedLanguageCode = language
        val previousLanguageCode = DataLayerRegistry.userInfos.getLanguageCode()
        val newLanguageCode = Model.instance().text(Strings.LANGUAGE_CODE)
        // The comparison ignores case, so "FR" and "fr" do not count as a change.
        if (!newLanguageCode.equals(cachedLanguageCode, ignoreCase = true)) {
            cachedLanguageCode = newLanguageCode
            // Stored data is cleared only when the user infos carried an earlier, different
            // language code. onLanguageChanged is still called whenever the model's code differs
            // from the cached one.
            if (previousLanguageCode != null && !previousLanguageCode.equals(
                    newLanguageCode,
                    ignoreCase = true
                )
            ) {
                // Clear user infos, cache state and refresh dates
                database!!.update("user_infos", null)
                CacheStateStore.resetCacheState(database!!)
                database!!.update("refresh_dates", null)
            }
            Model.controller().onLanguageChanged()
            // OUTDATED applies only if neither the download check nor the autolog check has
            // already produced a status.
            if (newStatus == null) {
                newStatus = CacheStatus.OUTDATED
            }
        }
        // If database is empty, autolog or language has changed
        if (newStatus != null) {
            return newStatus
        } else if (!dbState.isPostProcessFinished) {
            return CacheStatus.NEEDS_POST_PROCESS
        } else if (DataLayerRegistry.documents.hasFilesToDownload(
                downloadMode,
                is3DModelWithMRU
            )
        ) {
            return CacheStatus.FILES_TO_DOWNLOAD
        }
        //Check age
        val age = System.currentTimeMillis() - getLastRefreshTimestamp(null) * 1000
        var maxAgeInDays = ModelConfiguration.daysBeforeOutdatedCache
        // When the current mode does not fetch everything but the ALL mode still has files to
        // download, the allowed age is capped at 7 days. A setting of 0 or less becomes 7, and a
        // setting of 30 becomes 7.
        if (downloadMode != CallRequest.ALL && DataLayerRegistry.documents.hasFilesToDownload(
                CallRequest.ALL,
                is3DModelWithMRU
            )
        ) {
            // At most 7 days when more files are available
            maxAgeInDays = if (maxAgeInDays <= 0L) {
                7L
            } else {
                min(maxAgeInDays, 7L)
            }
        }
        val maxAge = maxAgeInDays * 86400000L
        // A maxAge below one millisecond turns off the age check. For example,
        // daysBeforeOutdatedCache = 0 without the cap above never yields OUTDATED. With 7 days,
        // maxAge = 604800000 ms, so an 8-day-old cache is OUTDATED.
        if (1L <= maxAge && maxAge < age) {
            return CacheStatus.OUTDATED
        }
        // OK requires both an age within daysBeforeRefreshSuggestion and systematic suggestions
        // turned off. For example, with 3 days and a 4-day-old cache, REFRESH_RECOMMANDED is
        // returned.
        return if (age <= ModelConfiguration.daysBeforeRefreshSuggestion * 86400000L &&
            !ModelConfiguration.isSystematicUpdateSuggestionEnabled
        ) {
            CacheStatus.OK
        } else {
            CacheStatus.REFRESH_RECOMMANDED
        }
    }

    /**
     * All cleanup work runs inside a single runInTransaction call. A null cacheType is passed
     * through to CacheCleanupTask unchanged.
     */
    fun runCleanup(
        dropUserDb: Boolean,
        cacheType: CacheType? = null,
        disposable: Boolean = false,
        disposableMinVersion: Int = 0
    ) {
        runInTransaction(
            CacheCleanupTask(
                dropUserDb,
                this,
                disposable,
                disposableMinVersion,
                cacheType
            )
        )
    }

    override fun furnitures() = getOrCreate(CacheType.FURNITURES) as FurnitureCache

    override fun documents() = getOrCreate(CacheType.DOCUMENTS) as DocumentCache

    /**
     * Another name for documents() that returns the same cached DocumentCache instance.
     */
    fun documentUrls() = documents()

    /**
     * Another name for themeLinks(), backed by the THEME_LINKS entry.
     */
    fun dressingThemeLinks() = themeLinks()

    /** Drops what the data layers keep of the tables made so far, so they read the rewritten rows. */
    fun flush() = cachesByType.values.forEach { it.closeDataLayer() }

    override fun predefinedProject() =
        getOrCreate(CacheType.PREDEFINED_PROJECT) as PredefinedProjectAccess

    override fun zones() = getOrCreate(CacheType.ZONES) as ZoneCache
}
