/*
 * Holds one class whose instances serve either as an RxJava Function or as an AndroidX activity
 * result callback; the integer kind chooses the branch, and target holds the object that branch
 * works on. As a Function, apply builds and caches API services per token, starts or skips a full
 * download, turns server JSON index records into cached calls for each endpoint, removes ids from
 * a table and its linked tables while deleting cached files, resolves chooser and accessory
 * selections, and maps raw server records into TableData rows for the local database. As an
 * activity result callback, kind 0 loads a picked file as a script and any other kind handles a
 * contact form attachment result. Each branch casts target and input to fixed types, so a wrong
 * pairing of kind, target and input fails with ClassCastException at the first cast.
 */
package app.api;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import accessories.AccessoryLoader;
import accessories.CategoryTree;
import app.cache.DataCache;
import app.catalog.ui.AttachmentImageBinder;
import app.catalog.ui.EntityMapper;
import app.common.Pair;
import app.photo.PhotoStyle;
import app.configurator2.ChooserScreen;
import app.configurator2.ConfiguratorController;
import app.contact.ContactFormContract;
import app.storage.AppContext;
import app.database.tables.AdvancedSettingsFlag;
import app.database.tables.ArOnRoomFlag;
import app.database.tables.CatalogAccess;
import app.database.tables.CompanyTableBase;
import app.database.tables.DisplayCartExtractorKt;
import app.database.tables.DisplayMainCategoriesExtractorKt;
import app.database.tables.DisplayPoicOfVersionKt;
import app.database.tables.DisplayPoiiOfVersionKt;
import app.database.tables.DisplayPrimaryButtonGetter;
import app.database.tables.DisplayProjectsGetter;
import app.database.tables.DisplayedMarkerUrl;
import app.database.tables.DocumentCache;
import app.database.tables.DynamicFieldLinkCache;
import app.database.tables.I3dbFlag;
import app.database.tables.InteractiveMenuFlag;
import app.database.tables.MarkerUrl;
import app.database.tables.MiscTables;
import app.database.tables.MultiMeubleFlag;
import app.database.tables.MultiMeubleNoRoomFlag;
import app.database.tables.PoiHidingFlag;
import app.database.tables.PriceConfigurationLinkCache;
import app.database.tables.ProAppFlag;
import app.database.tables.SecondaryButtonFlag;
import app.database.tables.ShadeRangeFlag;
import app.database.tables.UserCapturesFlag;
import app.database.tables.VersionTable;
import app.database.tables.VideoUrl;
import app.database.tables.WebLinkFlag;
import app.database.tables.WipFlag;
import app.database.tables.ZoneLinkTable;
import app.datalayer.DataLayerRegistry;
import app.download.ApiMapper;
import app.download.ApiReducer;
import app.download.DownloadState;
import app.download.EndpointCalls;
import app.download.JsonsHandler;
import app.errors.ApiException;
import app.errors.MissingDataException;
import app.files.DirectoryNames;
import app.service.FunctionalCallbacks;
import app.http.AuthInterceptor;
import app.http.HttpClients;
import store.ItemStore;
import app.media.versions.PhotoVersionsTable;
import app.parts.PartCategoryRecords;
import app.preferences.Preferences;
import app.datalayer.sql.ContentRecord;
import app.datalayer.sql.RawRecord;
import app.records.RefreshDates;
import app.datalayer.sql.SqlQuery;
import app.datalayer.sql.TableData;
import app.removal.RemovalTask;
import errors.ErrorBuilder;
import views.MessageView;
import app.ralralix.ScriptRunner;
import selection2.PoiFocusHandler;
import app.storage.AppStorage;
import app.ui.BugReportManager;

import com.talrerel.quadenix.android.activities.fragments.RalralixFragment;
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogContactFormFragment;
import com.talrerel.quadenix.android.api.ApiService;
import com.talrerel.quadenix.android.services.CacheService;
import com.talrerel.quadenix.core.model.application.Model;
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration;
import com.talrerel.quadenix.core.model.enums.FillMode;
import com.talrerel.quadenix.core.model.enums.api.APIEndpoint;
import com.talrerel.quadenix.core.model.enums.api.ApiCallMode;
import com.talrerel.quadenix.core.model.enums.api.ApiType;
import com.talrerel.quadenix.core.model.enums.application.Strings;
import com.talrerel.quadenix.core.model.enums.documents.FileType;
import com.talrerel.quadenix.core.model.enums.documents.FileableType;
import com.talrerel.quadenix.core.model.enums.documents.InternalType;
import com.talrerel.quadenix.core.model.enums.documents.ItemOrientation;
import com.talrerel.quadenix.core.model.enums.fields.FieldableType;
import com.talrerel.quadenix.core.model.enums.prices.ConfigurableType;
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall;
import com.talrerel.quadenix.core.model.objects.runtime.search.shades.ShadeSearch;
import com.talrerel.quadenix.core.model.objects.server.Category;
import com.talrerel.quadenix.core.model.objects.server.Date;
import com.talrerel.quadenix.core.model.objects.server.Document;
import com.talrerel.quadenix.core.model.objects.server.Removable;
import com.talrerel.quadenix.core.model.objects.server.Version;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;


/**
 * Callback shared by several reactive pipelines and activity result launchers;
 * {@code kind} selects which behaviour runs.
 */
public final class ColumnMapping implements io.reactivex.rxjava3.functions.Function, ActivityResultCallback<Object> {
    /**
     * Branch selector. apply handles 0 to 19 explicitly and treats any other value as the
     * category-tree case. onActivityResult handles 0 explicitly and treats any other value as the
     * contact form case, so the same number means different things in the two methods.
     */
    public final int kind;
    /**
     * Receiver of the chosen branch. Its runtime type must match that branch's cast:
     * ApiServices.ServiceMode for kind 0 in apply, but RalralixFragment for kind 0 in
     * onActivityResult.
     */
    public final Object target;

    /**
     * Arguments come in the order target, then kind; neither is checked here, so a mismatch only
     * shows when a callback method runs.
     */
    public ColumnMapping(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object apply(Object obj) throws ApiException {
        switch (this.kind) {
            case 0: {
                // Kind 0 receives an auth token string and returns an ApiService built for it. It
                // also stores that service in ApiServices.servicesByMode under the target mode.
                ApiServices.ServiceMode serviceMode = (ApiServices.ServiceMode) this.target;
                String str = (String) obj;
                Retrofit.Builder builder = ApiServices.retrofitBuilder;
                HttpClients httpClients = HttpClients.INSTANCE;
                Pair pair = HttpClients.TOKEN_HTTP_CLIENT;
                Object currentToken = pair.first;
                // The shared token client in HttpClients.TOKEN_HTTP_CLIENT is rebuilt only when no
                // token is stored, the stored token differs from str, or no client exists.
                // Otherwise the same OkHttpClient is reused for repeated calls with the same
                // token.
                if (currentToken == null || !Objects.equals(currentToken, str) || pair.second == null) {
                    OkHttpClient.Builder builder2 = new OkHttpClient.Builder();
                    TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                    // Connect, read and write timeouts are each 60000 ms, that is 60 seconds.
                    OkHttpClient.Builder readTimeout = builder2.connectTimeout(60000L, timeUnit).readTimeout(60000L, timeUnit);
                    OkHttpClient.Builder writeTimeout = readTimeout.writeTimeout(60000L, timeUnit);
                    // Clearing first leaves the AuthInterceptor for the new token as the only
                    // application interceptor on this fresh builder.
                    writeTimeout.interceptors().clear();
                    writeTimeout.addInterceptor(new AuthInterceptor(str));
                    // Both fields of the shared pair are changed in place, so every later kind-0
                    // call compares against this token and reuses this client.
                    pair.second = writeTimeout.build();
                    pair.first = str;
                }
                Object okHttpClient = pair.second;
                // The Retrofit builder is shared static state, and client sets its call factory on
                // that same builder. Later builds from it therefore use this client as well.
                ApiService apiService = builder.client((OkHttpClient) okHttpClient).build().create(ApiService.class);
                ((ConcurrentHashMap) ApiServices.servicesByMode).put(serviceMode, apiService);
                return apiService;
            }
            case 1: {
                // Kind 1 gets a flag and decides whether to run the full download.
                CacheService cacheService = (CacheService) this.target;
                Boolean bool = (Boolean) obj;
                boolean skipFullDownload = false;
                // The download runs only when the flag is true and BugReportManager.debugMode is
                // off. For example, flag true with debug off runs it, while flag false, or debug
                // on, returns Single.just(true) at once.
                if (!bool.booleanValue() || BugReportManager.debugMode) {
                    skipFullDownload = true;
                }
                io.reactivex.rxjava3.core.Single completion;
                if (skipFullDownload) {
                    completion = io.reactivex.rxjava3.core.Single.just(Boolean.TRUE);
                } else {
                    // The FULL_DOWNLOAD preference is cleared before the download starts, so it
                    // stays false even if the download later fails.
                    Preferences.INSTANCE.putBoolean(cacheService, "FULL_DOWNLOAD", false);
                    ApiServices apiServices = ApiServices.INSTANCE;
                    // The DIRECT service's Single is flat-mapped to the security download and
                    // subscribed on the io scheduler. Next it is reduced to completion only, and
                    // observed on the computation scheduler.
                    io.reactivex.rxjava3.core.Single singleSource = ApiServices.serviceFor(ApiServices.ServiceMode.DIRECT).flatMap(EntityMapper.SECURITY_DOWNLOAD_COMPLETE);
                    io.reactivex.rxjava3.core.Single sourceWrapper = singleSource.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io());
                    io.reactivex.rxjava3.core.Completable downloadCompletable = sourceWrapper.ignoreElement().observeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation());
                    FunctionalCallbacks functionalCallbacks = FunctionalCallbacks.CALLBACK_0;
                    // CALLBACK_0 acts as onErrorComplete's predicate: errors it accepts complete
                    // the stream, and any other error still fails it.
                    io.reactivex.rxjava3.core.Completable mapSingle = downloadCompletable.onErrorComplete(functionalCallbacks);
                    Boolean bool2 = Boolean.TRUE;
                    Objects.requireNonNull(bool2, "completionValue is null");
                    // Both branches emit Boolean.TRUE on success, so a subscriber can't tell a
                    // skipped download from a finished one by the value.
                    completion = mapSingle.toSingleDefault(bool2);
                }
                return completion;
            }
            case 2: {
                // Kind 2 takes the JSON index records and groups their file URLs by API endpoint,
                // in the order each endpoint is first seen. It then checks the required endpoints
                // and replaces each endpoint's cached calls.
                JsonsHandler jsonsHandler = (JsonsHandler) this.target;
                List list = (List) obj;
                JsonsHandler.Companion jsonsHandlerCompanion = JsonsHandler.Companion;
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                for (RawRecord rawRecord : (List<RawRecord>) list) {
                    String endpointName = rawRecord.asStringOrNull("endpoint");
                    // A record without an endpoint name fails here with NullPointerException. A
                    // name that APIEndpoint.from doesn't recognise yields null, and that record is
                    // skipped.
                    Objects.requireNonNull(endpointName);
                    APIEndpoint from = APIEndpoint.from(endpointName);
                    if (from != null) {
                        Object calls = linkedHashMap.get(from);
                        if (calls == null) {
                            calls = new ArrayList();
                            linkedHashMap.put(from, calls);
                        }
                        List callList = (List) calls;
                        String fileUrl = rawRecord.asStringOrNull("file_url");
                        if (fileUrl != null) {
                            // Sizes below 10240 are raised to 10240: a file_size of 500 is stored
                            // as 10240, while 50000 stays 50000. A record for a known endpoint
                            // with no file_url aborts the whole batch.
                            list2Add(callList, fileUrl, Math.max(rawRecord.asLong("file_size"), 10240L));
                        } else {
                            throw new IllegalArgumentException("Cannot find file_url in json api");
                        }
                    }
                }
                // This check runs after grouping but before any cached calls are touched. One
                // missing required endpoint throws MissingDataException and leaves every
                // endpoint's old calls in place.
                for (APIEndpoint endpoint : JsonsHandler.Companion.endpoints()) {
                    if (endpoint.isRequired && !linkedHashMap.containsKey(endpoint)) {
                        throw new MissingDataException("No data for " + ((Object) endpoint.apiName) + " in server jsons.");
                    }
                }
                for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                    APIEndpoint endpointKey = (APIEndpoint) entry.getKey();
                    List toAdd = (List) entry.getValue();
                    EndpointCalls endpointCalls = JsonsHandler.Companion.callsFor(endpointKey);
                    // Old cached calls are dropped first, so each run replaces rather than
                    // appends. Endpoints absent from this batch keep their previous calls.
                    endpointCalls.getCachedCalls().clear();
                    for (Pair urlAndSize : (List<Pair>) toAdd) {
                        // Each stored pair becomes a GET ApiCall with the URL and the size chosen
                        // above; the last three arguments are null.
                        endpointCalls.getCachedCalls().add(new ApiCall(ApiType.TALREREL, ApiCallMode.GET, (String) urlAndSize.first, (Long) urlAndSize.second, null, null, null));
                    }
                    // Each grouped list holds at least one pair, because a list is only created
                    // just before a pair is added to it. The sequence reduce therefore never sees
                    // an empty sequence.
                    kotlin.sequences.SequencesKt.reduce(kotlin.sequences.SequencesKt.map(kotlin.collections.CollectionsKt.asSequence(toAdd), ApiMapper.INSTANCE), ApiReducer.INSTANCE);
                }
                DownloadState downloadState = DownloadState.INSTANCE;
                // Progress is published only after every endpoint has been processed; any
                // exception above skips it.
                downloadState.setStep("Handle jsons");
                downloadState.publish();
                return kotlin.Unit.INSTANCE;
            }
            case 3: {
                // Kind 3 reads an ids array from a removal record and deletes those ids from the
                // target table and from each linked table. It also deletes their cached files and
                // returns a Completable that finishes when all of that has run.
                CompanyTableBase companyTableBase = (CompanyTableBase) this.target;
                RawRecord rawRecord = (RawRecord) obj;
                Objects.requireNonNull(rawRecord);
                Iterable idValues = (List) rawRecord.values.get("ids");
                // A missing ids entry becomes an empty list, so the removal is still built but
                // covers no ids.
                if (idValues == null) {
                    idValues = kotlin.collections.CollectionsKt.emptyList();
                }
                ArrayList<Long> arrayList = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(idValues, 10));
                // Ids arrive as BigDecimal; longValue drops any fraction and keeps only the low 64
                // bits of larger values.
                for (BigDecimal decimal : (Iterable<BigDecimal>) idValues) {
                    arrayList.add(Long.valueOf(decimal.longValue()));
                }
                Removable removable = new Removable(arrayList);
                DataCache dataCache = app.storage.AppContext.Companion.getCache();
                Objects.requireNonNull(dataCache);
                io.reactivex.rxjava3.core.Flowable linkedRemoval;
                // Deletion from linked tables is built only when the table declares linked tables.
                // Otherwise linkedRemoval stays null and only the table's own removal runs.
                if (!companyTableBase.getLinkedTables().isEmpty()) {
                    // Each linked table is given with the column that holds this table's ids.
                    io.reactivex.rxjava3.core.FlowableOnSubscribe<Long> removalRequest = emitter -> {
                        // Adds up the rows reported by deleteIds across all linked tables and
                        // emits that total once.
                        long removed = 0L;
                        for (kotlin.Pair<String, String> link : companyTableBase.getLinkedTables()) {
                            removed += dataCache.getDatabase().deleteIds(link.getFirst(), link.getSecond(), removable.ids);
                        }
                        emitter.onNext(removed);
                        emitter.onComplete();
                    };
                    io.reactivex.rxjava3.core.BackpressureStrategy mode = io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER;
                    int flowableDefault = io.reactivex.rxjava3.core.Flowable.bufferSize();
                    Objects.requireNonNull(mode, "mode is null");
                    // Nothing inside Flowable.create runs until the final chain is subscribed, so
                    // the deletes happen at subscription, not here.
                    linkedRemoval = io.reactivex.rxjava3.core.Flowable.create(removalRequest, mode);
                } else {
                    linkedRemoval = null;
                }
                List<Long> ids = removable.ids;
                // cachedFiles is called now, while the chain is being built, not at subscription;
                // its items are later mapped through DELETE_FILE.
                io.reactivex.rxjava3.core.Flowable removedItems = io.reactivex.rxjava3.core.Flowable.fromIterable(companyTableBase.cachedFiles(ids));
                io.reactivex.rxjava3.core.Flowable removal;
                if (linkedRemoval == null) {
                    removal = null;
                } else {
                    String tableName = companyTableBase.getTableName();
                    List<Long> removableIds = removable.ids;
                    RemovalTask removalTask = new RemovalTask(removableIds, tableName, dataCache);
                    io.reactivex.rxjava3.core.BackpressureStrategy mode = io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER;
                    int flowableDefault = io.reactivex.rxjava3.core.Flowable.bufferSize();
                    Objects.requireNonNull(mode, "mode is null");
                    // concatWith starts the target table's RemovalTask only after the linked-table
                    // deletes have completed.
                    removal = linkedRemoval.concatWith(io.reactivex.rxjava3.core.Flowable.create(removalTask, mode));
                }
                // With no linked tables, the removal is the target table's RemovalTask alone.
                if (removal == null) {
                    String tableName = companyTableBase.getTableName();
                    List<Long> removableIds = removable.ids;
                    RemovalTask removalTask = new RemovalTask(removableIds, tableName, dataCache);
                    io.reactivex.rxjava3.core.BackpressureStrategy mode = io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER;
                    int flowableDefault = io.reactivex.rxjava3.core.Flowable.bufferSize();
                    Objects.requireNonNull(mode, "mode is null");
                    removal = io.reactivex.rxjava3.core.Flowable.create(removalTask, mode);
                }
                // closeDataLayer is called while the chain is being assembled, before any removal
                // work has been subscribed.
                companyTableBase.closeDataLayer();
                Long defaultItem = 0L;
                Objects.requireNonNull(defaultItem, "defaultItem is null");
                io.reactivex.rxjava3.core.Flowable defaultSource = io.reactivex.rxjava3.core.Flowable.just(defaultItem);
                // switchIfEmpty supplies 0 when the removal emits nothing, so this side always
                // adds something to the sum.
                io.reactivex.rxjava3.core.Flowable withDefault = removal.switchIfEmpty(defaultSource);
                EntityMapper deleteFile = EntityMapper.DELETE_FILE;
                // mergeWith subscribes the file deletions alongside the table removal, with no
                // fixed order between the two.
                io.reactivex.rxjava3.core.Flowable merged = withDefault.mergeWith(removedItems.map(deleteFile));
                Long seed = 0L;
                io.reactivex.rxjava3.functions.BiFunction<Long, Long, Long> accumulator = Long::sum;
                Objects.requireNonNull(seed, "seed is null");
                // Emitted counts are summed from seed 0 with Long::sum. For example, a linked
                // total of 3, a removal count of 2 and file results of 1 and 1 give 7.
                // ignoreElement then keeps only completion or error.
                io.reactivex.rxjava3.core.Single reduced = merged.reduce(seed, accumulator);
                return reduced.ignoreElement();
            }
            case 4: {
                // Kind 4 looks up the configuration for the snapshot's rootId. If one exists, it
                // returns a Flowable that runs a PoiInfoRequest on the io scheduler; if not, it
                // returns an empty Flowable.
                ConfiguratorController configuratorController = (ConfiguratorController) this.target;
                PoiFocusHandler.FocusSnapshot focusSnapshot = (PoiFocusHandler.FocusSnapshot) obj;
                Configuration configuration = configuratorController.data().getProjectState().project.configurations.get(focusSnapshot.rootId);
                io.reactivex.rxjava3.core.Flowable poiInfo;
                if (configuration != null) {
                    Objects.requireNonNull(AppStorage.Companion);
                    AppStorage appStorage = AppStorage.Companion.storage();
                    Objects.requireNonNull(appStorage);
                    // The POIS cache entry is cast to CatalogAccess; a missing entry fails the
                    // requireNonNull below.
                    CatalogAccess catalogAccess = (CatalogAccess) appStorage.getCache().get(DataCache.CacheType.POIS);
                    long id = configuration.requireCatalog().getId();
                    String infoPoiId = focusSnapshot.name;
                    Objects.requireNonNull(catalogAccess);
                    // The request carries the catalog id from requireCatalog and uses the
                    // snapshot's name as the POI identifier.
                    PoiInfoRequest infoRequest = new PoiInfoRequest(catalogAccess, id,
                            infoPoiId);
                    io.reactivex.rxjava3.core.BackpressureStrategy mode = io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER;
                    int flowableDefault = io.reactivex.rxjava3.core.Flowable.bufferSize();
                    Objects.requireNonNull(mode, "mode is null");
                    poiInfo = io.reactivex.rxjava3.core.Flowable.create(infoRequest, mode).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io());
                } else {
                    int flowableDefault = io.reactivex.rxjava3.core.Flowable.bufferSize();
                    poiInfo = io.reactivex.rxjava3.core.Flowable.empty();
                }
                return poiInfo;
            }
            case 5: {
                // Kind 5 asks ChooserSections for the section holding ACCESSORIES among the
                // received sections, using the target's chooser info and null as the last
                // argument.
                ChooserScreen.ChooserInfo chooserInfo = (ChooserScreen.ChooserInfo) this.target;
                List chooserSections = (List) obj;
                ChooserScreen.ChooserSections.Companion sectionsCompanion = ChooserScreen.ChooserSections.Companion;
                ChooserScreen.ChooserSection chooserSection = ChooserScreen.ChooserSection.ACCESSORIES;
                return sectionsCompanion.containingSection(chooserSection, chooserInfo, chooserSections, null);
            }
            case 6: {
                // Kind 6 loads accessories for each selected part instance against the target
                // configuration. It then flattens the per-instance lists into one list, paired
                // with the selection.
                Configuration configuration = (Configuration) this.target;
                ChooserScreen.PartsSelection partsSelection = (ChooserScreen.PartsSelection) obj;
                Iterable instances = partsSelection.instances;
                ArrayList arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(instances, 10));
                for (PartInstance partInstance : (Iterable<PartInstance>) instances) {
                    AccessoryLoader accessoryLoader = DataLayerRegistry.Companion.getAccessories();
                    PartInstance.PartLocation location = partInstance.location();
                    PartInstance.PartCompatibility compatibility = partInstance.compatibility();
                    // FillMode.NOTHING is passed for every instance; location and compatibility
                    // come from the instance itself.
                    arrayList.add(accessoryLoader.loadAccessories(configuration, location, compatibility, FillMode.NOTHING));
                }
                Iterator iterator = arrayList.iterator();
                if (!iterator.hasNext()) {
                    // An empty selection throws UnsupportedOperationException, with the same
                    // message as Kotlin's reduce on an empty collection.
                    throw new UnsupportedOperationException("Empty collection can't be reduced.");
                }
                Object accumulated = iterator.next();
                while (iterator.hasNext()) {
                    Object current = iterator.next();
                    List accumulatedList = (List) accumulated;
                    List currentList = (List) current;
                    accumulated = accumulatedList;
                    // Each later list is appended into the first loaded list, so the result is
                    // that same list object grown in place. For example, three instances returning
                    // [a], [b, c] and [] give the first list holding [a, b, c].
                    accumulatedList.addAll(currentList);
                }
                return new Pair<>(partsSelection, (List) accumulated);
            }
            case 7: {
                // Kind 7 sets the selection's category ids from the target search output, or to
                // the single id -1 when it has no categories. The selection is changed in place
                // and returned.
                ShadeSearch.ShadeSearchOutput shadeSearchOutput = (ShadeSearch.ShadeSearchOutput) this.target;
                ChooserScreen.ShadeSelection shadeSelection = (ChooserScreen.ShadeSelection) obj;
                List categoryIds = shadeSearchOutput.hasCategories(false) ? shadeSearchOutput.categoryIds(false) : kotlin.collections.CollectionsKt.listOf(-1L);
                Objects.requireNonNull(shadeSelection);
                shadeSelection.categoryIds = categoryIds;
                return shadeSelection;
            }
            case 8: {
                // Kind 8 returns the target pair whatever store arrives, replacing the stream's
                // value with that fixed pair.
                Pair pair = (Pair) this.target;
                ItemStore itemStore = (ItemStore) obj;
                return pair;
            }
            case 9: {
                // Kind 9 returns the target store whatever flag arrives.
                ItemStore itemStore = (ItemStore) this.target;
                Boolean bool = (Boolean) obj;
                return itemStore;
            }
            case 10: {
                // Kind 10 turns one server document record into at most one row of the documents
                // table. Unknown type values, or a markerset record skipped by the configuration
                // flag below, give an empty TableData instead of throwing.
                DocumentCache documentCache = (DocumentCache) this.target;
                RawRecord rawRecord = (RawRecord) obj;
                DocumentCache.Companion companion = DocumentCache.Companion;
                ContentRecord contentRecord = new ContentRecord();
                ArrayList<ContentRecord> list = new ArrayList<>();
                String fileType;
                String fileableType;
                try {
                    fileType = FileType.safeFromValue(rawRecord.asStringOrNull("type"));
                    fileableType = FileableType.safeFromValue(rawRecord.asStringOrNull("fileable_type"));
                    // Records whose fileable type is markerset are dropped unless the
                    // ModelConfiguration flag checked here is set.
                    if (!ModelConfiguration.isVuforiaDataNeeded && Objects.equals(fileableType, "markerset")) {
                        return new TableData("documents", kotlin.collections.CollectionsKt.emptyList());
                    }
                } catch (IllegalArgumentException unused) {
                    return new TableData("documents", kotlin.collections.CollectionsKt.emptyList());
                }
                Long fileableIdValue = rawRecord.asLongOrNull("fileable_id");
                // fileable_id is required: a record without it throws NullPointerException, unlike
                // the unknown-type cases above, which return empty data.
                Objects.requireNonNull(fileableIdValue);
                long fileableId = fileableIdValue;
                Long internalId = rawRecord.asLongOrNull("id");
                contentRecord.longs.put("internal_id", internalId);
                contentRecord.putString("internal_type", InternalType.TALREREL.value());
                String url;
                Long size;
                // The URL comes from one of three tiers, and compressed files are tried only when
                // Document.useCompressedFile allows them. The compressed URL is used if the first
                // ModelConfiguration flag is on, then the i3db URL if it is still null and
                // isI3DBEnabled; the plain file_url is the last fallback. For example, compression
                // allowed, the first flag off and i3db on gives file_url_i3db with its size.
                if (Document.useCompressedFile(DataLayerRegistry.Companion.getVersion().settings().enableI3dbVersion, fileType, fileableType)) {
                    if (ModelConfiguration.isDracoEnabled) {
                        url = rawRecord.asStringOrNull("file_url_compressed");
                        size = rawRecord.asLongOrNull("file_size_compressed");
                    } else {
                        size = null;
                        url = null;
                    }
                    if (url == null && ModelConfiguration.isI3DBEnabled) {
                        url = rawRecord.asStringOrNull("file_url_i3db");
                        size = rawRecord.asLongOrNull("file_size_i3db");
                    }
                } else {
                    size = null;
                    url = null;
                }
                // Every fallback overwrites URL and size together, so the stored size always
                // belongs to the same tier as the stored URL.
                if (url == null) {
                    url = rawRecord.asStringOrNull("file_url");
                    size = rawRecord.asLongOrNull("file_size");
                }
                contentRecord.putString("url", url);
                contentRecord.longs.put("size", size);
                Long position = rawRecord.asLongOrNull("position");
                contentRecord.longs.put("position", position);
                contentRecord.putString("file_type", fileType);
                contentRecord.longs.put("fileable_id", Long.valueOf(fileableId));
                contentRecord.putString("fileable_type", fileableType);
                // The storage directory is derived from file type, fileable type and fileable id
                // by DirectoryNames.
                contentRecord.putString("directory", DirectoryNames.directoryFor(fileType, fileableType, fileableId));
                Boolean notYet = Boolean.FALSE;
                // New rows start as not downloaded and not ignored; one Boolean.FALSE fills both
                // flags.
                contentRecord.booleans.put("downloaded", notYet);
                contentRecord.booleans.put("ignored", notYet);
                Long updatedAt = rawRecord.asLong("updated_at");
                contentRecord.longs.put("last_modification", updatedAt);
                list.add(contentRecord);
                return new TableData("documents", list);
            }
            case 11: {
                // Kind 11 maps one record into a single row of the target's table with ids and six
                // flags. Four flags default to false when absent, while master_target and
                // link_to_similar_targets default to true and go into the short columns m_t and
                // l_t_s_t.
                MiscTables miscTables = (MiscTables) this.target;
                RawRecord rawRecord = (RawRecord) obj;
                int tablesVersion = MiscTables.VERSION;
                ContentRecord contentRecord = new ContentRecord();
                ArrayList<ContentRecord> list = new ArrayList<>(6);
                Long id = rawRecord.asLongOrNull("id");
                contentRecord.longs.put("_id", id);
                Long dressingId = rawRecord.asLongOrNull("dressing_id");
                contentRecord.longs.put("dressing_id", dressingId);
                Long zoneId = rawRecord.asLongOrNull("zone_id");
                contentRecord.longs.put("zone_id", zoneId);
                contentRecord.booleans.put("override", rawRecord.asBoolean("override", false));
                contentRecord.booleans.put("filterable", rawRecord.asBoolean("filterable", false));
                contentRecord.booleans.put("auto_apply_everywhere", rawRecord.asBoolean("auto_apply_everywhere", false));
                contentRecord.booleans.put("auto_add", rawRecord.asBoolean("auto_add", false));
                contentRecord.booleans.put("m_t", rawRecord.asBoolean("master_target", true));
                contentRecord.booleans.put("l_t_s_t", rawRecord.asBoolean("link_to_similar_targets", true));
                list.add(contentRecord);
                return new TableData(miscTables.getTableName(), list);
            }
            case 12: {
                // Kind 12 is the same id mapping as kind 11 plus shade_id, without any flags.
                MiscTables miscTables = (MiscTables) this.target;
                RawRecord rawRecord = (RawRecord) obj;
                int tablesVersion = MiscTables.VERSION;
                ContentRecord contentRecord = new ContentRecord();
                ArrayList<ContentRecord> list = new ArrayList<>();
                Long id = rawRecord.asLongOrNull("id");
                contentRecord.longs.put("_id", id);
                Long dressingId = rawRecord.asLongOrNull("dressing_id");
                contentRecord.longs.put("dressing_id", dressingId);
                Long zoneId = rawRecord.asLongOrNull("zone_id");
                contentRecord.longs.put("zone_id", zoneId);
                Long shadeId = rawRecord.asLongOrNull("shade_id");
                contentRecord.longs.put("shade_id", shadeId);
                list.add(contentRecord);
                return new TableData(miscTables.getTableName(), list);
            }
            case 13: {
                // Kind 13 maps a dynamic field link. A fieldable_type that fails to parse returns
                // an empty dynamic_field_link TableData instead of failing.
                DynamicFieldLinkCache dynamicFieldLinkCache = (DynamicFieldLinkCache) this.target;
                RawRecord rawRecord = (RawRecord) obj;
                int cacheVersion = DynamicFieldLinkCache.VERSION;
                FieldableType fieldableType;
                try {
                    fieldableType = FieldableType.safeFromValue(rawRecord.asStringOrEmpty("fieldable_type", ""));
                } catch (IllegalArgumentException unused) {
                    return new TableData("dynamic_field_link", kotlin.collections.CollectionsKt.emptyList());
                }
                ContentRecord contentRecord = new ContentRecord();
                ArrayList<ContentRecord> list = new ArrayList<>();
                // Translated values are built with true as the last argument, where kind 17 passes
                // false. text_value and numeric_value are read through them rather than straight
                // from the record.
                CompanyTableBase.TranslatedValues translated = CompanyTableBase.Companion.createTranslated(rawRecord, null, true);
                Long id = rawRecord.asLongOrNull("id");
                contentRecord.longs.put("_id", id);
                Long fieldableId = rawRecord.asLongOrNull("fieldable_id");
                contentRecord.longs.put("fieldable_id", fieldableId);
                // The type is written back through serverValue, so the stored string is the enum's
                // own form rather than the raw input.
                contentRecord.putString("fieldable_type", fieldableType.serverValue());
                Long productSheetFieldId = rawRecord.asLongOrNull("product_sheet_field_id");
                contentRecord.longs.put("product_sheet_field_id", productSheetFieldId);
                contentRecord.putString("text_value", translated.text("text_value"));
                Double numericValue = translated.doubleOrNull("numeric_value");
                contentRecord.doubles.put("numeric_value", numericValue);
                list.add(contentRecord);
                return new TableData("dynamic_field_link", list);
            }
            case 14: {
                // Kind 14 maps a price configuration link; like kind 13, a type that fails to
                // parse gives an empty price_configuration_links TableData.
                PriceConfigurationLinkCache priceConfigurationLinkCache = (PriceConfigurationLinkCache) this.target;
                RawRecord rawRecord = (RawRecord) obj;
                int cacheVersion = PriceConfigurationLinkCache.VERSION;
                ContentRecord contentRecord = new ContentRecord();
                ArrayList<ContentRecord> list = new ArrayList<>();
                ConfigurableType configurableType;
                try {
                    configurableType = ConfigurableType.safeFromValue(rawRecord.asStringOrNull("price_configurable_type"));
                } catch (IllegalArgumentException unused) {
                    return new TableData("price_configuration_links", kotlin.collections.CollectionsKt.emptyList());
                }
                Long id = rawRecord.asLongOrNull("id");
                contentRecord.longs.put("_id", id);
                Long configurableId = rawRecord.asLongOrNull("price_configurable_id");
                contentRecord.longs.put("price_configurable_id", configurableId);
                contentRecord.putString("price_configurable_type", configurableType.serverValue());
                Long configurationId = rawRecord.asLongOrNull("price_configuration_id");
                contentRecord.longs.put("price_configuration_id", configurationId);
                list.add(contentRecord);
                return new TableData("price_configuration_links", list);
            }
            case 15: {
                // Kind 15 maps the server version record into the single version row with _id 1.
                // Each column is read by VersionTable with a default and a getter applied to the
                // current Version.
                VersionTable versionTable = (VersionTable) this.target;
                RawRecord rawRecord = (RawRecord) obj;
                int startIndex = VersionTable.START_INDEX;
                ContentRecord contentRecord = new ContentRecord();
                ArrayList<ContentRecord> list = new ArrayList<>();
                Long rowId = 1L;
                contentRecord.longs.put("_id", rowId);
                Long serverVersion = rawRecord.asLongOrNull("version");
                Objects.requireNonNull(serverVersion);
                // Versions above 6 are rejected with an ApiException carrying the BAD_VERSION
                // text, and a missing version throws NullPointerException first. For example, 6
                // passes and 7 throws.
                if (serverVersion > 6L) {
                    throw new ApiException(Model.instance().text(Strings.BAD_VERSION));
                }
                // A null current version leads to returning the row for insertion; a non-null one
                // leads to the in-place update below.
                Version version = DataLayerRegistry.Companion.getVersion().version();
                contentRecord.putString("displayed_marker_url", versionTable.readStringOrDefault(rawRecord, version, "displayed_marker_url", DisplayedMarkerUrl.INSTANCE));
                contentRecord.putString("marker_url", versionTable.readStringOrDefault(rawRecord, version, "marker_url", MarkerUrl.INSTANCE));
                contentRecord.putString("video_url", versionTable.readStringOrDefault(rawRecord, version, "video_url", VideoUrl.INSTANCE));
                contentRecord.booleans.put("display_advanced_settings", versionTable.readBooleanOrDefault(rawRecord, version, "display_advanced_settings", false, AdvancedSettingsFlag.INSTANCE));
                contentRecord.booleans.put("display_cart", versionTable.readBooleanOrDefault(rawRecord, version, "display_cart", true, (kotlin.jvm.functions.Function1) DisplayCartExtractorKt.getDisplayCartExtractor()));
                contentRecord.booleans.put("display_main_categories", versionTable.readBooleanOrDefault(rawRecord, version, "display_main_categories", false, (kotlin.jvm.functions.Function1) DisplayMainCategoriesExtractorKt.getDisplayMainCategoriesExtractor()));
                contentRecord.booleans.put("display_poic", versionTable.readBooleanOrDefault(rawRecord, version, "display_poic", true, DisplayPoicOfVersionKt.getDisplayPoicOfVersion()));
                contentRecord.booleans.put("display_poii", versionTable.readBooleanOrDefault(rawRecord, version, "display_poii", true, DisplayPoiiOfVersionKt.getDisplayPoiiOfVersion()));
                contentRecord.booleans.put("display_primary_button", versionTable.readBooleanOrDefault(rawRecord, version, "display_primary_button", true, DisplayPrimaryButtonGetter.INSTANCE));
                // Server key and column differ for several fields: projects fills
                // display_projects, ar_on_room fills enable_ar_on_room,
                // display_shade_product_range fills enable_default_shade_category, and
                // allow_user_captures fills enable_user_captures.
                contentRecord.booleans.put("display_projects", versionTable.readBooleanOrDefault(rawRecord, version, "projects", false, (kotlin.jvm.functions.Function1) DisplayProjectsGetter.INSTANCE));
                contentRecord.booleans.put("display_secondary_button", versionTable.readBooleanOrDefault(rawRecord, version, "display_secondary_button", true, SecondaryButtonFlag.INSTANCE));
                contentRecord.booleans.put("display_web_link_in_3d", versionTable.readBooleanOrDefault(rawRecord, version, "display_web_link_in_3d", false, WebLinkFlag.INSTANCE));
                contentRecord.booleans.put("display_wip", versionTable.readBooleanOrDefault(rawRecord, version, "display_wip", false, WipFlag.INSTANCE));
                contentRecord.booleans.put("enable_ar_on_room", versionTable.readBooleanOrDefault(rawRecord, version, "ar_on_room", true, ArOnRoomFlag.INSTANCE));
                contentRecord.booleans.put("enable_default_shade_category", versionTable.readBooleanOrDefault(rawRecord, version, "display_shade_product_range", false, ShadeRangeFlag.INSTANCE));
                contentRecord.booleans.put("enable_i3db_version", versionTable.readBooleanOrDefault(rawRecord, version, "enable_i3db_version", false, I3dbFlag.INSTANCE));
                contentRecord.booleans.put("enable_interactive_menu", versionTable.readBooleanOrDefault(rawRecord, version, "interactive_menu", true, InteractiveMenuFlag.INSTANCE));
                contentRecord.booleans.put("enable_multimeuble", versionTable.readBooleanOrDefault(rawRecord, version, "multimeuble", false, MultiMeubleFlag.INSTANCE));
                contentRecord.booleans.put("enable_multimeuble_without_room", versionTable.readBooleanOrDefault(rawRecord, version, "multimeuble_without_room", true, MultiMeubleNoRoomFlag.INSTANCE));
                contentRecord.booleans.put("enable_poi_hiding", versionTable.readBooleanOrDefault(rawRecord, version, "enable_poi_hiding", false, PoiHidingFlag.INSTANCE));
                contentRecord.booleans.put("enable_pro_app", versionTable.readBooleanOrDefault(rawRecord, version, "pro_app", false, ProAppFlag.INSTANCE));
                contentRecord.booleans.put("enable_user_captures", versionTable.readBooleanOrDefault(rawRecord, version, "allow_user_captures", false, UserCapturesFlag.INSTANCE));
                list.add(contentRecord);
                TableData tableData = new TableData("version", list);
                // When a version row already exists it is updated in place and nothing is returned for insertion.
                if (version != null) {
                    versionTable.getDatabase().updateAll(kotlin.collections.CollectionsKt.listOf(tableData), SqlQuery.buildEqualsClause("version", "_id", rowId));
                    tableData = new TableData("version", kotlin.collections.CollectionsKt.emptyList());
                }
                return tableData;
            }
            case 16: {
                // Kind 16 maps a zone link record into one zone_link row with its document and
                // zone ids.
                ZoneLinkTable zoneLinkTable = (ZoneLinkTable) this.target;
                RawRecord rawRecord = (RawRecord) obj;
                int tableVersion = ZoneLinkTable.version;
                ContentRecord contentRecord = new ContentRecord();
                ArrayList<ContentRecord> list = new ArrayList<>();
                Long id = rawRecord.asLongOrNull("id");
                contentRecord.longs.put("_id", id);
                Long documentId = rawRecord.asLongOrNull("document_id");
                contentRecord.longs.put("document_id", documentId);
                Long zoneId = rawRecord.asLongOrNull("zone_id");
                contentRecord.longs.put("zone_id", zoneId);
                list.add(contentRecord);
                return new TableData("zone_link", list);
            }
            case 17: {
                // Kind 17 maps a part category: id and catalog_id are read with asLong, while
                // parent_id may be null. name and position come from translated values built with
                // false as the last argument.
                PartCategoryRecords partCategoryRecords = (PartCategoryRecords) this.target;
                RawRecord rawRecord = (RawRecord) obj;
                int recordsVersion = PartCategoryRecords.VERSION;
                ContentRecord contentRecord = new ContentRecord();
                CompanyTableBase.Companion tableCompanion = CompanyTableBase.Companion;
                CompanyTableBase.TranslatedValues translated = CompanyTableBase.Companion.createTranslated(rawRecord, null, false);
                ArrayList<ContentRecord> list = new ArrayList<>();
                Long id = rawRecord.asLong("id");
                contentRecord.longs.put("_id", id);
                Long catalogId = rawRecord.asLong("catalog_id");
                contentRecord.longs.put("catalog_id", catalogId);
                Long parentId = rawRecord.asLongOrNull("parent_id");
                contentRecord.longs.put("parent_id", parentId);
                contentRecord.putString("name", translated.text("name"));
                contentRecord.putString("reference", rawRecord.asStringOrEmpty("reference", ""));
                String parentPolicy = PhotoStyle.PARENT_POLICY.serverValue();
                // A missing photo_scale_policy defaults to the PARENT_POLICY server value, and the
                // parsed style is written back through serverValue.
                contentRecord.putString("photo_style", PhotoStyle.safeFromValue(rawRecord.asStringOrEmpty("photo_scale_policy", parentPolicy)).serverValue());
                Double position = translated.doubleValue("position");
                contentRecord.doubles.put("position", position);
                list.add(contentRecord);
                return new TableData(partCategoryRecords.getTableName(), list);
            }
            case 18: {
                // Kind 18 maps a photo version. fileable_type and orientation stay null when
                // absent and are parsed only when present; a value that fails to parse returns an
                // empty photo_versions TableData.
                PhotoVersionsTable photoVersionsTable = (PhotoVersionsTable) this.target;
                RawRecord rawRecord = (RawRecord) obj;
                int schemaVersion = PhotoVersionsTable.SCHEMA_VERSION;
                String fileableType;
                String orientation;
                try {
                    String rawFileableType = rawRecord.asStringOrNull("fileable_type");
                    fileableType = rawFileableType == null ? null : FileableType.safeFromValue(rawFileableType);
                    String rawOrientation = rawRecord.asStringOrNull("orientation");
                    orientation = rawOrientation == null ? null : ItemOrientation.safeFromValue(rawOrientation);
                } catch (IllegalArgumentException unused) {
                    return new TableData("photo_versions", kotlin.collections.CollectionsKt.emptyList());
                }
                ArrayList<ContentRecord> list = new ArrayList<>();
                ContentRecord contentRecord = new ContentRecord();
                Long id = rawRecord.asLong("id");
                contentRecord.longs.put("_id", id);
                Long catalogId = rawRecord.asLong("catalog_id");
                contentRecord.longs.put("catalog_id", catalogId);
                contentRecord.putString("fileable_type", fileableType);
                Long fileableId = rawRecord.asLong("fileable_id");
                contentRecord.longs.put("fileable_id", fileableId);
                Long langId = rawRecord.asLongOrNull("lang_id");
                contentRecord.longs.put("lang_id", langId);
                contentRecord.putString("orientation", orientation);
                list.add(contentRecord);
                return new TableData("photo_versions", list);
            }
            case 19: {
                // Kind 19 records a refresh timestamp as one refresh_dates row, holding the
                // target's table name and the emitted date's value.
                RefreshDates refreshDates = (RefreshDates) this.target;
                Date date = (Date) obj;
                ContentRecord contentRecord = new ContentRecord();
                contentRecord.putString("table_name", refreshDates.tableName);
                Long timestamp = date.date;
                contentRecord.longs.put("timestamp", timestamp);
                return new TableData("refresh_dates", kotlin.collections.CollectionsKt.listOf(contentRecord));
            }
            default: {
                // Any other kind treats the target as a CategoryTree and the input as a Category.
                // It attaches the children built for that category, with false as the last flag,
                // and returns the same category changed in place.
                CategoryTree categoryTree = (CategoryTree) this.target;
                Category category = (Category) obj;
                category.addCategoryChildren(categoryTree.buildChildren(category.catalog(), category, category.id(), false));
                return category;
            }
        }
    }

    /**
     * Stores a (url, size) pair, which kind 2 later reads back as String and Long to build ApiCall
     * objects.
     */
    private static void list2Add(List callList, String fileUrl, long fileSize) {
        callList.add(new Pair<>(fileUrl, Long.valueOf(fileSize)));
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        try {
            String error = null;
            switch (this.kind) {
                case 0: {
                    // Kind 0 reads the document picked through the fragment's launcher and hands
                    // its text to the ScriptRunner.
                    Fragment ralralixFragment = (RalralixFragment) this.target;
                    Uri uri = (Uri) obj;
                    RalralixFragment.Companion companion = RalralixFragment.Companion;
                    Context context;
                    ContentResolver contentResolver;
                    InputStream openInputStream;
                    // A null uri, a fragment with no context, or a null stream all end in the
                    // IllegalArgumentException below.
                    if (uri != null && (context = ralralixFragment.getContext()) != null
                            && (contentResolver = context.getContentResolver()) != null) {
                        openInputStream = contentResolver.openInputStream(uri);
                    } else {
                        openInputStream = null;
                    }
                    if (openInputStream == null) {
                        throw new IllegalArgumentException("Cannot open the selected file".toString());
                    }
                    try {
                        ScriptRunner scriptRunner = AppContext.Companion.getInstance().ralralix();
                        // The initial buffer is the larger of 8192 and available(); this only
                        // sizes the buffer, since copyTo reads to end of stream in 8192-byte
                        // chunks either way.
                        int bufferSize = Math.max(8192, openInputStream.available());
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(bufferSize);
                        kotlin.io.ByteStreamsKt.copyTo(openInputStream, byteArrayOutputStream, 8192);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        // Bytes are decoded as UTF-8 before being loaded as a script.
                        Charset charset = StandardCharsets.UTF_8;
                        scriptRunner.loadScript(new String(byteArray, charset));
                    } catch (Throwable failure) {
                        try {
                            // The failure is rethrown after the stream is closed with it as the
                            // cause, so an error from close is attached as suppressed and the
                            // original still propagates.
                            throw failure;
                        } finally {
                            kotlin.io.CloseableKt.closeFinally(openInputStream, failure);
                        }
                    }
                    // On success the stream is closed with no cause, so an error from close
                    // propagates from here.
                    kotlin.io.CloseableKt.closeFinally(openInputStream, null);
                    return;
                }
                default: {
                    // Any other kind handles the attachment picker result for the contact form
                    // fragment.
                    CatalogContactFormFragment catalogContactFormFragment = (CatalogContactFormFragment) this.target;
                    ActivityResult activityResult = (ActivityResult) obj;
                    CatalogContactFormFragment.Companion companion = CatalogContactFormFragment.Companion;
                    int resultCode = activityResult.getResultCode();
                    Intent data = activityResult.getData();
                    // -1 is Activity.RESULT_OK; the result Intent, which may be null, is wrapped
                    // in an AttachmentImageBinder for the fragment.
                    if (resultCode == -1) {
                        catalogContactFormFragment.onAttachmentPicked(new AttachmentImageBinder(data, catalogContactFormFragment));
                        return;
                    }
                    // Result code 64 shows the intent's extra.error string, or Unknown Error! when
                    // the intent or extra is missing. Any other result code does nothing.
                    if (resultCode == 64) {
                        MessageView errorReporter = catalogContactFormFragment.getErrorReporter();
                        Objects.requireNonNull(errorReporter);
                        ErrorBuilder.ErrorFactory outcomeCompanion = ErrorBuilder.ErrorFactory;
                        Objects.requireNonNull(ContactFormContract.INSTANCE);
                        if (data != null) {
                            error = data.getStringExtra("extra.error");
                        }
                        String message = error == null ? "Unknown Error!" : error;
                        // The message is wrapped in an IllegalStateException and passed through
                        // ErrorFactory.of before being shown.
                        errorReporter.showError(outcomeCompanion.of(new IllegalStateException(message)).value);
                    }
                    return;
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * The generic cast lets a checked Throwable leave a method that doesn't declare it. Erasure
     * makes the cast a no-op, so the original object is thrown, and the RuntimeException return
     * type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
