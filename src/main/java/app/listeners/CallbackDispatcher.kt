/*
 * Uses one RxJava callback object for many unrelated pipelines: the `branch` number fixed at
 * construction picks the code that `accept` and `apply` run, and `captured` supplies the object
 * that code needs. The same number means different things in `accept` and in `apply`. `accept`
 * runs side effects such as selecting a model, reporting errors, showing furniture and attaching
 * adapters. `apply` turns raw server records into one-table `TableData` results and builds request
 * streams, retry decisions and validation results. One `apply` branch also reads a temporary table
 * to build category and document rows and queue furniture searches.
 */
package app.listeners

import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ListAdapter
import app.api.ApiServices
import app.api.ColumnMapping as CacheFunction
import app.catalog.ui.EntityMapper
import app.catalog.ItemListMapper
import app.configurator2.ChooserScreen
import app.configurator2.ConfiguratorSnapshotOp
import app.configurator2.ScreenshotPipeline
import app.datalayer.sql.ContentRecord
import app.datalayer.Cursor2 as DbCursor
import app.datalayer.sql.RawRecord
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.TableData
import app.database.tables.AssemblyFamilyTable
import app.database.tables.CompanyTableBase
import app.datalayer.DataLayerRegistry
import app.debug.DebugFlags
import app.download.EndpointCalls
import app.errors.ErrorWrapper
import analytics.Analytics
import analytics.AnalyticsEvent
import app.files.DirectoryNames
import app.graphics.PixmapResult
import app.listeners.ChooserController as ModelSources
import app.hbm.HbmSearchPayload
import app.preferences.Preferences
import app.profiling.PerformanceTimer
import app.profiling.events.PerfEvent
import app.scene8.ProjectState
import app.splash.SplashscreenCatalogAccess as SplashScreenCache
import app.storage.Database
import app.configurator4.ErrorPolicy
import app.configurator4.DownloadJob as JobManager
import app.tasks.ModelValidator
import app.tasks.Snapshot
import errors.ErrorBuilder
import app.photo.PhotoStyle as ImageFit
import app.util.TextEllipsizer
import com.talrerel.quadenix.android.activities.fragments.BookmarksFragment
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogCategoryChildFragment
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogParametricItemCountOptissimeFragment
import com.talrerel.quadenix.android.activities.fragments.home.HomeFragment
import com.talrerel.quadenix.android.api.ApiService
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.services.CacheService
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.SortingOrder
import com.talrerel.quadenix.core.model.enums.TargetOverrideType
import com.talrerel.quadenix.core.model.enums.api.APIEndpoint
import com.talrerel.quadenix.core.model.enums.api.APIHeader
import com.talrerel.quadenix.core.model.enums.api.ApiCallMode
import com.talrerel.quadenix.core.model.enums.api.ApiType
import com.talrerel.quadenix.core.model.enums.application.Strings
import com.talrerel.quadenix.core.model.enums.category.ParametricEntryPoint
import com.talrerel.quadenix.core.model.enums.documents.InternalType
import com.talrerel.quadenix.core.model.enums.documents.ItemOrientation
import com.talrerel.quadenix.core.model.enums.fields.FieldSearchType
import com.talrerel.quadenix.core.model.enums.fields.FieldType
import com.talrerel.quadenix.core.model.enums.prices.Application
import com.talrerel.quadenix.core.model.enums.prices.Variable
import com.talrerel.quadenix.core.model.interfaces.Taggable
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import com.talrerel.quadenix.core.model.objects.runtime.search.shades.ShadeSearch
import com.talrerel.quadenix.core.model.objects.server.Category
import com.talrerel.quadenix.core.model.objects.server.Furniture
import com.talrerel.quadenix.core.model.objects.server.Zone
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

/**
 * Shared RxJava [Function] and [Consumer]: [branch] selects the behaviour and
 * [captured] holds the object that behaviour works on.
 */
class CallbackDispatcher(
    val captured: Any?,
    val branch: Int,
) : Function<Any, Any>, Consumer<Any> {

    /**
     * Maps one raw accessory-zone override into a single `accessory_zone` row. The override type
     * is parsed before any column is written, so a record with an unknown `modelable_type` gives
     * an empty `accessory_zone` table instead of failing the stream. Apart from the target column
     * and a float rotation increment, it follows the same steps as the location override in
     * `apply` branch 17.
     */
    private fun accessoryZonePayload(value: Any): Any {
        val zoneOverride = value as RawRecord
        val content = ContentRecord()
        val list = ArrayList<ContentRecord>()
        // Looks up the translated view of the record, which supplies the `name`, `guidance` and
        // `config_target` strings.
        val translated = CompanyTableBase[zoneOverride]
        val overrideType: String
        try {
            overrideType = TargetOverrideType.safeFromValue(zoneOverride.asStringOrNull("modelable_type"))
        } catch (e: IllegalArgumentException) {
            return TableData("accessory_zone", emptyList<ContentRecord>())
        }
        content.putLong("_id", zoneOverride.asLongOrNull("id"))
        content.putLong("object_id", zoneOverride.asLongOrNull("modelable_id"))
        content.putString("object_type", overrideType)
        // The zone id becomes the generic `target_id`, so zone and location overrides share one
        // column layout.
        content.putLong("target_id", zoneOverride.asLongOrNull("zone_id"))
        content.putString("name", translated.stringOrNull("name"))
        content.putString("guidance", translated.stringOrNull("guidance"))
        content.putString(
            "config_target",
            translated.stringOrNull("config_target")
                ?.split(*charArrayOf())
                ?.joinToString("|") { it.trim() }
        )
        content.putFloat("rotation_increment", zoneOverride.asFloatOrNull("rotation_increment"))
        // When the record has no `is_visible_in_recap` value it defaults to true.
        content.booleans["is_visible_in_recap"] = zoneOverride.asBoolean("is_visible_in_recap", true)
        list.add(content)
        return TableData("accessory_zone", list)
    }

    /**
     * Runs the side effect picked by `branch`. `t` is the stream item and is cast to the type that
     * branch expects, so a mismatched item throws `ClassCastException`.
     */
    override fun accept(t: Any) {
        when (branch) {
            0 -> {
                val sources = captured as ModelSources
                // The emitted id may be null, and it is passed on unchanged.
                ModelSources.selectModel(sources, t as Long?)
            }
            1 -> {
                val fragment = captured as BookmarksFragment
                val error = t as Throwable
                // Requires the fragment's error reporter to be set already; a null reporter throws
                // here.
                val reporter = fragment.errorReporter!!
                val builder = ErrorBuilder.from(error)
                val message = fragment.getString(R.string.error_generic)
                val info = builder.error
                // Swaps the error's own message for the generic localized text, so the user never
                // sees the raw exception message.
                info.message = message
                reporter.show(info)
            }
            2 -> {
                val fragment = captured as CatalogParametricItemCountOptissimeFragment
                val error = t as Throwable
                val reporter = CatalogParametricItemCountOptissimeFragment.errorReporter(fragment)
                // Unlike branch 1, this shows the error exactly as the builder produced it, with
                // its own message.
                reporter.show(ErrorBuilder.from(error).error)
            }
            3 -> {
                val fragment = captured as HomeFragment
                HomeFragment.showFurniture(fragment, t as Furniture)
            }
            4 -> {
                val cache = captured as SplashScreenCache
                val catalogAccesses = t as List<Nothing>
                // The `try` keeps a failure inside the handler from escaping into the Rx consumer.
                // Such a failure goes to the cache's own error path instead.
                try {
                    SplashScreenCache.onCatalogAccesses(cache, catalogAccesses)
                } catch (throwable: Throwable) {
                    SplashScreenCache.onError(cache, throwable)
                }
            }
            5 -> {
                // Gives each auto-complete input the adapter stored under its key
                val inputs = captured as Map<*, *>
                val adapters = t as Map<*, *>
                // Keys in `adapters` with no matching input, or whose view is a plain `EditText`,
                // are skipped.
                if (inputs.isNotEmpty()) {
                    for (entry in adapters.entries) {
                        val view = inputs[entry.key] as EditText?
                        if (view != null && view is AutoCompleteTextView) {
                            view.setAdapter(entry.value as android.widget.ArrayAdapter<*>)
                        }
                    }
                }
            }
            else -> {
                // The fallback ignores the emitted item and only runs the captured no-argument
                // action.
                val cleaningPassAction = captured as Function0<*>
                cleaningPassAction.invoke()
            }
        }
    }

    /**
     * Produces the transformed value for `branch`. Every branch returns a non-null value, which is
     * why side-effect-only branches return `Unit` or the item they received.
     */
    override fun apply(t: Any): Any {
        return when (branch) {
            0 -> {
                val sources = captured as ModelSources
                val sections = t as ChooserScreen.Sections
                // Search is turned off first, so a new set of sections never keeps the previous
                // set's search state.
                sources.data().searchState.enabled = false
                sources.data().sections = sections
                val activity = sources.activity!!
                // Search can be enabled only when the app resource flag allows it and at least one
                // section is searchable. Either condition alone leaves it off.
                if (activity.resources.getBoolean(R.bool.enable_part_chooser_search)) {
                    // Search is offered as soon as one section supports it
                    if (sections.sections.any { it.searchable }) {
                        sources.data().searchState.enabled = true
                    }
                }
                // The result of this branch is whatever `load` returns for the current request,
                // after the sections are stored.
                sources.load(sources.currentRequest())
            }
            1 -> {
                val fragment = captured as CatalogCategoryChildFragment
                val list = t as List<Nothing>
                val categoryDao = DataLayerRegistry.categories
                // The fragment's view state must already hold a catalog; otherwise this throws.
                val catalog = fragment.viewState().catalog!!
                categoryDao.forCatalog(list, catalog)
            }
            2 -> {
                val apiInfo = captured as EndpointCalls
                val date = t as Long
                // Builds the diff call for this endpoint from the application id and the emitted
                // timestamp. A null call throws.
                val call = apiInfo.endpoint.diffCall(Model.instance().text(Strings.APPLICATION_ID), date)!!
                val service = ApiServices.serviceFor(ApiServices.ServiceMode.DIRECT)
                val responses = service.flatMapPublisher { it.objects(call.url, call.urlParameters) }
                // Each response is expanded into a stream of maps, one map per object, before each
                // map becomes a `RawRecord`.
                val expanded = responses.flatMap { EntityMapper.LIST_TO_FLOWABLE.apply(it) as Flowable<Map<String, Any?>> }
                // Mapping runs on the computation scheduler.
                val mapped = expanded.map { EntityMapper.TO_RAW_RECORD.apply(it) as RawRecord }.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation())
                val retry = ErrorPolicy("Getting objects diff for " + apiInfo.apiName, false)
                // Errors in the diff stream are handed to an `ErrorPolicy` that is named after the
                // API, so its log lines say which endpoint failed.
                mapped.retryWhen(retry)
            }
            3 -> {
                val call = captured as ApiCall
                val service = t as ApiService
                // Requests the objects of the captured call from the service emitted into this
                // step.
                service.objects(call.url, call.urlParameters)
            }
            4 -> {
                // Loads the category whose reference was captured; a stream cannot carry a missing
                // one, so there being none is an error
                val categoryRef = captured as String
                val categoryDao = DataLayerRegistry.categories
                // `use` closes the cursor both after a read and when the missing-category
                // exception is thrown. Only the first matching row is read.
                categoryDao.queries().query(reference = categoryRef).use { cursor ->
                    if (cursor.moveToNext()) categoryDao.read(cursor, Category.CategoryTempData(), null, true)
                    else throw NoSuchElementException("No category with reference $categoryRef")
                }
            }
            5 -> {
                val cacheService = captured as CacheService
                val success = t as Boolean
                // A failed step short-circuits to `false` without reading the `FULL_DOWNLOAD`
                // preference.
                if (success) {
                    val fullDownload = Single.just(Preferences.read(cacheService, "FULL_DOWNLOAD"))
                    // The preference value is passed on to branch 1 of `CacheFunction`, which
                    // produces the final boolean.
                    fullDownload.flatMap(CacheFunction(cacheService, 1) as Function<Boolean, Single<Boolean>>)
                } else {
                    Single.just(false)
                }
            }
            6 -> {
                val shadeSearch = captured as ShadeSearch.ShadeSearchOutput
                val selection = t as ChooserScreen.ShadeSelection
                // When the search has no categories, the selection gets a single id of -1 instead
                // of an empty list.
                val categoryIds = if (shadeSearch.hasCategories(false)) {
                    shadeSearch.categoryIds(false)
                } else {
                    listOf(-1L)
                }
                selection.categoryIds = categoryIds
                val timer = PerformanceTimer.current
                // The timer is touched only when profiling is on. The end mark must be set before
                // `stop` and `log` so that the logged interval includes it.
                if (DebugFlags.profiling) {
                    timer.mark(PerfEvent.DB_LOAD_END)
                    timer.stop()
                    timer.log()
                }
                selection
            }
            7 -> {
                val pipeline = captured as ScreenshotPipeline
                // Wraps the pixmap in a holder that is both posted to the pipeline and returned.
                // Downstream steps therefore get the same holder the snapshot operation works on.
                val holder = Snapshot.PixmapHolder(t as PixmapResult.Value)
                pipeline.post(ConfiguratorSnapshotOp(pipeline, holder))
                holder
            }
            8 -> {
                val eventAction = captured as AnalyticsEvent.EventAction
                Analytics.instance().track(eventAction, t as Furniture)
                // Tracking is a side effect, and `Unit` is returned because the function has to
                // yield a value.
                Unit
            }
            9 -> {
                val state = captured as ProjectState
                // Only `VALID` lets the project state through. `INVALID_MODEL` becomes an
                // `ErrorWrapper` with the no-model text, and any other value, null included,
                // becomes a generic `RuntimeException`.
                when (t as ModelValidator.ValidityState?) {
                    ModelValidator.ValidityState.VALID -> Single.just(state)
                    ModelValidator.ValidityState.INVALID_MODEL ->
                        Single.error(ErrorWrapper(Model.instance().text(Strings.ERROR_NO_MODEL), 4))
                    else -> Single.error(RuntimeException(Model.instance().text(Strings.ERROR_GENERIC)))
                }
            }
            10 -> {
                val downloadCallback = captured as JobManager.ProgressCallback
                val manager = t as JobManager
                val executor = JobManager.executor()
                // Starts the download on the job manager's executor and returns whatever `submit`
                // gives back.
                executor.submit(JobManager.DownloadTask(manager, downloadCallback, false))
            }
            11 -> {
                val policy = captured as ErrorPolicy
                val errorNotification = t as Throwable
                // The attempt counter lives in the policy, so it keeps growing across every error
                // this policy sees. It is incremented before classification, so the first error is
                // classified as attempt 1.
                policy.attempts++
                val outcome = ErrorPolicy.classify(errorNotification, policy.logging, policy.attempts)
                // `ERROR` ends the stream with the classified throwable, and `LOG_AND_CONTINUE`
                // completes it without an error. Retry outcomes return a timer that fires after
                // `retryDelayMs`, or an error once the attempt limit is reached.
                when (outcome.first as ErrorPolicy.ErrorAction?) {
                    ErrorPolicy.ErrorAction.ERROR -> Flowable.error<Any>(outcome.second as Throwable)
                    ErrorPolicy.ErrorAction.LOG_AND_CONTINUE -> Flowable.empty<Any>()
                    // With `maxRetries` = 3, attempts 1 and 2 get a delayed timer and attempt 3
                    // gets an error. So at most `maxRetries - 1` retries happen.
                    ErrorPolicy.ErrorAction.RETRY -> if (policy.attempts < policy.maxRetries) {
                        System.err.println("RetryObservable : Retry " + policy.attempts + "" + policy.retryDelayMs + "" + policy.logValue + ")")
                        System.err.println("RetryObservable : Will print stacktrace of retry cause :")
                        (outcome.second as Throwable).printStackTrace()
                        Flowable.timer(policy.retryDelayMs.toLong(), TimeUnit.MILLISECONDS)
                    } else {
                        Flowable.error<Any>(outcome.second as Throwable)
                    }
                    else -> if (policy.attempts < policy.maxRetries) {
                        System.err.println("RetryObservable : Retry " + policy.attempts + "" + policy.retryDelayMs + "" + policy.logValue + ")")
                        System.err.println("RetryObservable : Will print stacktrace of retry cause :")
                        (outcome.second as Throwable).printStackTrace()
                        Flowable.timer(policy.retryDelayMs.toLong(), TimeUnit.MILLISECONDS)
                    } else {
                        Flowable.error<Any>(outcome.second as Throwable)
                    }
                }
            }
            12 -> {
                val priceConfiguration = t as RawRecord
                val content = ContentRecord()
                val list = ArrayList<ContentRecord>()
                val variable: Variable
                val application: Application
                // Both enums are parsed before any column is written. If either value is unknown,
                // the whole record becomes an empty `price_configuration` table.
                try {
                    variable = Variable.safeFromValue(priceConfiguration.asStringOrNull("variable"))
                    application = Application.safeFromValue(priceConfiguration.asStringOrNull("application"))
                } catch (e: IllegalArgumentException) {
                    return TableData("price_configuration", emptyList<ContentRecord>())
                }
                content.longs["_id"] = priceConfiguration.asLongOrNull("id")
                // Stores the parsed enums' server values rather than the raw strings.
                content.putString("variable", variable.serverValue())
                content.putString("application", application.serverValue())
                list.add(content)
                TableData("price_configuration", list)
            }
            13 -> {
                val productSheetField = t as RawRecord
                val type: FieldType
                val searchType: FieldSearchType
                try {
                    // Missing type strings are passed as empty strings. If the enum rejects that
                    // value, the record is dropped like any other unknown type.
                    type = FieldType.safeFromValue(productSheetField.asStringOr("field_type", ""))
                    searchType = FieldSearchType.safeFromValue(productSheetField.asStringOr("search_type", ""))
                } catch (e: IllegalArgumentException) {
                    return TableData("product_sheet_field", emptyList<ContentRecord>())
                }
                val content = ContentRecord()
                val list = ArrayList<ContentRecord>()
                val translated = CompanyTableBase[productSheetField]
                content.longs["_id"] = productSheetField.asLongOrNull("id")
                content.longs["catalog_id"] = productSheetField.asLongOrNull("catalog_id")
                content.putString("type", type.serverValue())
                // The name column falls back to an empty string, while `units` and `search_name`
                // may stay null.
                content.putString("name", translated.getStringOrEmpty("name"))
                content.doubles["position"] = translated.doubleOrNull("position")
                content.putString("icon", productSheetField.asStringOrNull("icon"))
                content.putString("units", translated.stringOrNull("units"))
                content.putString("search_type", searchType.serverValue())
                content.putString("search_name", translated.stringOrNull("search_name"))
                list.add(content)
                TableData("product_sheet_field", list)
            }
            14 -> {
                // The captured table supplies only the name of the empty result returned when the
                // taggable type cannot be parsed.
                val table = captured as AssemblyFamilyTable
                val tagLink = t as RawRecord
                val taggableType: Taggable.TaggableType
                try {
                    taggableType = Taggable.TaggableType.safeFromValue(tagLink.asStringOr("taggable_type", ""))
                } catch (e: IllegalArgumentException) {
                    return TableData(table.tableName, emptyList<ContentRecord>())
                }
                val content = ContentRecord()
                val list = ArrayList<ContentRecord>()
                content.longs["_id"] = tagLink.asLongOrNull("id")
                content.longs["tag_id"] = tagLink.asLongOrNull("tag_id")
                content.longs["taggable_id"] = tagLink.asLongOrNull("taggable_id")
                // Stores the enum's database value instead of the raw `taggable_type` string.
                content.putString("taggable_type", taggableType.dbValue)
                list.add(content)
                TableData("tag_links", list)
            }
            15 -> {
                val zone = t as RawRecord
                val content = ContentRecord()
                val list = ArrayList<ContentRecord>()
                val translated = CompanyTableBase[zone]
                content.longs["_id"] = zone.asLongOrNull("id")
                content.putString("name", translated.stringOrNull("name"))
                content.putString(
                    "config_target",
                    translated.stringOrNull("config_target")
                        ?.split(*charArrayOf())
                        ?.joinToString("|") { it.trim() }
                )
                content.putString("guidance", translated.stringOrNull("guidance"))
                // The material ids are read straight from the raw values as a list. A missing list
                // is stored as the encoding of an empty list.
                @Suppress("UNCHECKED_CAST")
                val materialIds = zone.values["material_ids"] as List<Long>?
                content.putString("material_ids", Zone.materialIdsToString(materialIds ?: emptyList()))
                content.doubles["position"] = translated.doubleOrNull("position")
                content.floats["rotation_increment"] = zone.asFloatOrNull("rotation_increment")
                // Here the recap-visibility flag is written to the short `v_in_r` column and
                // defaults to true when absent.
                content.booleans["v_in_r"] = zone.asBoolean("is_visible_in_recap", true)
                list.add(content)
                TableData("zones", list)
            }
            16 -> {
                // Builds category and document rows from the temporary raw data and queues the furniture searches
                val database = captured as Database
                val record = t as RawRecord
                val tables = ArrayList<TableData>()
                val catalog = record.asMap("catalog")
                val categoryNames = RawRecord(RawRecord(catalog, false).asMap("category"), false)
                val categories = ArrayList<ContentRecord>()
                val documents = ArrayList<ContentRecord>()
                // Builds a query over the 11 temporary columns. The column indexes read below
                // follow this order: longs at 0 to 3, strings at 4 to 8, booleans at 9 and 10.
                val query = SqlQuery.create(160)
                query.select(
                    "TempRawData", false, "raw_long_1", "raw_long_2", "raw_long_3", "raw_long_4", "raw_string_1",
                    "raw_string_2", "raw_string_3", "raw_string_4", "raw_string_5", "raw_boolean_1",
                    "raw_boolean_2"
                )
                query.from("TempRawData")
                val sql = query.toString()
                val longType = DbCursor.ColumnType.LONG
                val stringType = DbCursor.ColumnType.STRING
                val booleanType = DbCursor.ColumnType.BOOLEAN
                // These types must match the selected columns one by one and in the same order;
                // adding or moving a column needs the same change in both lists.
                val types = arrayOf(
                    longType, longType, longType, longType,
                    stringType, stringType, stringType, stringType, stringType,
                    booleanType, booleanType
                )
                database.query(sql, *types).use { cursor ->
                    val calls = ArrayList<ApiCall>()
                    while (cursor.moveToNext()) {
                        val category = ContentRecord()
                        val rawName = cursor.getString(7)
                        // The raw name from column 7 is used as a key in the category name map,
                        // and the raw name itself is the fallback. For example, raw "sofa" becomes
                        // "Sofas" if the map holds that entry, and stays "sofa" if it does not.
                        val name = categoryNames.asStringOr(rawName, rawName)
                        val payloadTemplate = cursor.getStringOrNull(4)
                        val searchGroups = cursor.getStringOrNull(5)
                        val hasFurnitures = cursor.getBoolean(10)
                        val reference = cursor.getStringOrNull(6)
                        val pictogram = cursor.getStringOrNull(8)
                        // Column 0 is the category id and must be non-null. It is reused as the
                        // document's internal and fileable id and as the search key.
                        val id = cursor.getLongOrNull(0)!!
                        category.putLong("_id", id)
                        category.putLong("parent_id", cursor.getLongOrNull(1))
                        category.putString("name", name)
                        category.putString("reference", reference)
                        category.putBoolean("has_furnitures", hasFurnitures)
                        category.putBoolean("has_captures", false)
                        category.putBoolean("main_category", cursor.getBoolean(9))
                        category.putLong("catalog_id", cursor.getLongOrNull(2))
                        // Column 3 is read with the non-null getter, unlike the nullable parent
                        // and catalog ids.
                        category.putLong("position", cursor.getLong(3))
                        category.putString(
                            "short_name",
                            TextEllipsizer.ellipsize(name, Model.instance().text(Strings.ELLIPSIZE_SYMBOL), 10, false).toString()
                        )
                        // These columns get fixed defaults, because the temporary data has no
                        // subtitle, photo style, entry point or ordering.
                        category.putString("subtitle", null)
                        category.putString("photo_style", ImageFit.FIT_CENTER.serverValue())
                        category.putString("parametric_entry_point", ParametricEntryPoint.NONE.serverValue())
                        category.putString("children_order", SortingOrder.DEFAULT.serverValue())
                        categories.add(category)
                        // A document row is added only for categories whose pictogram column is
                        // set; its URL is built from the pictogram name.
                        if (pictogram != null) {
                            val document = ContentRecord()
                            document.putLong("internal_id", id)
                            document.putString("internal_type", InternalType.HOME_BY_ME.value())
                            document.putString("url", "https://platform.by.me/assets/images/pictos/" + pictogram + ".svg")
                            document.putLong("size", 2000L)
                            document.putLong("position", null)
                            document.putString("file_type", "photo")
                            document.putLong("fileable_id", id)
                            document.putString("fileable_type", "category")
                            document.putString("directory", DirectoryNames.directory("photo", "category", id))
                            document.putBoolean("downloaded", false)
                            document.putBoolean("ignored", false)
                            // The modification time is the current clock when the row is built.
                            document.putLong("last_modification", System.currentTimeMillis())
                            documents.add(document)
                        }
                        // Searches are queued only for categories that are flagged as having
                        // furniture and have search groups.
                        if (hasFurnitures && searchGroups != null) {
                            val headers: MutableMap<String, APIHeader> = LinkedHashMap()
                            headers["Content-Type"] = APIHeader.APPLICATION_JSON
                            headers["timestamp"] = APIHeader.TIMESTAMP_UNIX_GMT
                            // One furniture search per ":"-separated group, each group holding ";"-separated parameters
                            val groups = Regex(":").split(searchGroups, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                            for (group in groups) {
                                val type = ApiType.HBM_FURNITURES
                                val mode = ApiCallMode.POST
                                val parameters = Regex(";").split(group, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                                // Each search body is built from the template in column 4 and the
                                // group's parameters.
                                val body = HbmSearchPayload.build(payloadTemplate, *parameters)
                                val call = ApiCall(
                                    type, mode,
                                    "https://platform.by.me/3/search?languageID=1", null, headers, body, null
                                )
                                val payload = call.payload
                                // Tags the call with the category id, so the search result can be
                                // linked back to its category.
                                payload["CATEGORY_KEY"] = id
                                calls.add(call)
                            }
                        }
                    }
                    // Calls from all categories are queued in order after the cursor has been
                    // read. Only the last call is added with the final argument set to true.
                    val lastIndex = calls.size - 1
                    val size = calls.size
                    for (index in 0 until size) {
                        val registry = DataLayerRegistry.current()!!
                        DataLayerRegistry.queue(registry).add(APIEndpoint.FURNITURES, calls[index], index == lastIndex)
                    }
                }
                tables.add(TableData("categories", categories))
                tables.add(TableData("documents", documents))
                // Emits the categories table first and then the documents table. Either may be
                // empty.
                Flowable.fromIterable(tables)
            }
            17 -> {
                val locationOverride = t as RawRecord
                val content = ContentRecord()
                val list = ArrayList<ContentRecord>()
                val translated = CompanyTableBase[locationOverride]
                val overrideType: String
                try {
                    overrideType = TargetOverrideType.safeFromValue(locationOverride.asStringOrNull("modelable_type"))
                } catch (e: IllegalArgumentException) {
                    // An unknown override type gives an empty `accessory_location` table, and
                    // nothing is written for that record.
                    return TableData("accessory_location", emptyList<ContentRecord>())
                }
                content.longs["_id"] = locationOverride.asLongOrNull("id")
                content.longs["object_id"] = locationOverride.asLongOrNull("modelable_id")
                content.putString("object_type", overrideType)
                // The location id becomes the generic `target_id`, matching the zone layout in
                // `accessoryZonePayload`.
                content.longs["target_id"] = locationOverride.asLongOrNull("accessorization_location_id")
                content.putString("name", translated.stringOrNull("name"))
                content.putString("guidance", translated.stringOrNull("guidance"))
                content.putString(
                    "config_target",
                    translated.stringOrNull("config_target")
                        ?.split(*charArrayOf())
                        ?.joinToString("|") { it.trim() }
                )
                content.booleans["is_visible_in_recap"] = locationOverride.asBoolean("is_visible_in_recap", true)
                // Locations have no rotation increment, so the column is written as an explicit
                // null.
                content.integers["rotation_increment"] = null
                list.add(content)
                TableData("accessory_location", list)
            }
            18 -> accessoryZonePayload(t)
            19 -> {
                val videoVersion = t as RawRecord
                val orientation: String?
                try {
                    // Orientation is optional. A missing value stays null without validation, and
                    // only a present but unknown value drops the record.
                    val rawOrientation = videoVersion.asStringOrNull("orientation")
                    orientation = if (rawOrientation == null) null else ItemOrientation.safeFromValue(rawOrientation)
                } catch (e: IllegalArgumentException) {
                    return TableData("video_versions", emptyList<ContentRecord>())
                }
                val list = ArrayList<ContentRecord>()
                val content = ContentRecord()
                // The id, catalog and video ids use the non-null getters, while the language id
                // may be null.
                content.longs["_id"] = videoVersion.asLong("id")
                content.longs["catalog_id"] = videoVersion.asLong("catalog_id")
                content.putString("fileable_type", "video")
                content.longs["fileable_id"] = videoVersion.asLong("video_id")
                content.longs["lang_id"] = videoVersion.asLongOrNull("lang_id")
                content.putString("orientation", orientation)
                list.add(content)
                TableData("video_versions", list)
            }
            else -> {
                // Any branch number not listed above maps the emitted list with the captured
                // mapper.
                val mapper = captured as ItemListMapper
                val list = t as List<Nothing>
                mapper.map(list)
            }
        }
    }
}
