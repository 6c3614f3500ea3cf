/*
 * Maps one input value to one output inside reactive pipelines: each instance holds a fixed case
 * index set at construction, and apply() switches on it to pick one conversion. Most cases turn a
 * RawRecord from the server into TableData named after a cache table, building its columns into a
 * ContentRecord; one case emits a Flowable of two tables instead. A few cases pass the input
 * through after a side effect, such as caching a date, closing a trace or announcing a new
 * project, or wrap it in another type. The public constants are the ready-made instances, one per
 * index from 0 to 28. Shared state is reached through singletons such as the data layer registry,
 * and the category counter is read and advanced under its lock.
 */
package app.ralralix.tools;

import categories.CategoryRecords;

import java.util.Collections;
import kotlin.collections.CollectionsKt;

import com.google.common.base.Joiner;
import com.talrerel.quadenix.android.activities.fragments.BookmarksFragment;
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogCategoryChildFragment;
import com.talrerel.quadenix.core.model.application.Model;
import com.talrerel.quadenix.core.model.enums.SortingOrder;
import com.talrerel.quadenix.core.model.enums.application.DirectoryType;
import com.talrerel.quadenix.core.model.enums.application.Strings;
import com.talrerel.quadenix.core.model.enums.catalog.MeasurementSystem;
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d;
import com.talrerel.quadenix.core.model.enums.furniture.CollisionStatus;
import com.talrerel.quadenix.core.model.enums.furniture.DimensionsMode;
import com.talrerel.quadenix.core.model.enums.furniture.FurnitureDescTabs;
import com.talrerel.quadenix.core.model.enums.prices.TaxMode;
import com.talrerel.quadenix.core.model.enums.typing.FurnitureClassifier;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.runtime.PartChooserItem;
import com.talrerel.quadenix.core.model.objects.runtime.Project;
import com.talrerel.quadenix.core.model.objects.runtime.TranslationChoice;
import com.talrerel.quadenix.core.model.objects.runtime.price.ConfigurationPrices;
import com.talrerel.quadenix.core.model.objects.server.Catalog;
import com.talrerel.quadenix.core.model.objects.server.Date;
import com.talrerel.quadenix.core.model.objects.server.Document;
import com.talrerel.quadenix.core.model.objects.server.Theme;
import com.talrerel.quadenix.core.model.objects.server.TranslationAvailableLanguage;

import app.configurator.AppContext;
import app.configurator.ConfiguratorView;

import app.datalayer.DataLayerRegistry;
import app.datalayer.Cursor2;

import exceptions.ApiException;

import formatting.ConfigChoiceFormatter;


import app.util.AppHelpers;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import app.configurator4.ConfiguratorLauncher;
import app.configurator4.DownloadJob;
import jobs.ScreenshotJob;

import accessories.FurnitureLoader;
import accessories.LangStore;

import app.api.Api;

import app.project.persistence.ProjectOperations;

import app.datalayer.sql.ContentRecord;
import app.datalayer.sql.RawRecord;
import app.datalayer.sql.TableData;

import rendering.Renderer;

import retrofit2.Response;

import app.configurator2.ChooserScreen;

import app.files.DirectoryNames;
import storage.FileEntry;


import app.database.tables.AssemblyThemesTable;
import app.database.tables.ServerCaptureTable;
import app.database.tables.CatalogCache;
import app.database.tables.CompanyTable;
import app.database.tables.FurnitureCache;
import app.database.tables.FurnitureVariantLinkCache;
import app.database.tables.LangCache;
import app.database.tables.MiscTables;
import app.database.tables.OptionCache;
import app.database.tables.ProductSheetFieldCache;
import app.database.tables.TagLinkCache;
import app.database.tables.TagsTable;
import app.database.tables.ThemeLinkTable;
import app.database.tables.CompanyTableBase;


import traceevents.TraceEvent;

import tracer.Tracer;

import tracing.Traces;

import userdata.UserEntry;

import app.download.JsonsHandler;

import utils.HashUtils;
import app.photo.PhotoStyle;

import app.common.Pair;

/**
 * Implements the RxJava 3 Function interface so an instance can be handed straight to operators
 * such as map or flatMap. apply takes and returns Object and casts its input per case, so an input
 * of the wrong type surfaces as a ClassCastException at runtime rather than at compile time.
 */
public final class PayloadMapper<T, R>
  implements io.reactivex.rxjava3.functions.Function<T, R>
{
  /**
   * Each constant is a ready-made mapper bound to one case index in the static block; the typed
   * ones state the input and output of their case, while the raw ones leave both open. The case
   * index is the instance's only field, so it alone tells one constant's behaviour apart from
   * another's.
   */
  public static final PayloadMapper<RawRecord, TableData> ACCESSORY_CATEGORIES;
  public static final PayloadMapper<RawRecord, TableData> ASSEMBLY_LOCATION;
  public static final PayloadMapper<RawRecord, TableData> ASSEMBLY_THEMES;
  public static final PayloadMapper BOOKMARKS;
  public static final PayloadMapper<RawRecord, TableData> CAPTURES;
  public static final PayloadMapper<RawRecord, TableData> CATALOGS;
  public static final PayloadMapper CATALOG_CATEGORY_CHILDREN;
  public static final PayloadMapper<RawRecord, TableData> COMPANIES;
  public static final PayloadMapper DATE_CACHE;
  public static final PayloadMapper DB_LOAD_TRACE;
  /**
   * Typed to emit a Flowable rather than a single TableData because its case yields two tables at
   * once, the furniture rows and their category links.
   */
  public static final PayloadMapper<RawRecord, io.reactivex.rxjava3.core.Flowable<TableData>> FURNITURES;
  public static final PayloadMapper<RawRecord, TableData> FURNITURE_VARIANTS;
  public static final PayloadMapper<RawRecord, TableData> FURNITURE_VARIANT_LINKS;
  public static final PayloadMapper<RawRecord, TableData> LANGS;
  /**
   * Checks a Configuration and reports VALID or NO_MODEL_ERROR instead of producing table rows.
   */
  public static final PayloadMapper<Configuration, ConfiguratorLauncher.ValidityState> MODEL_VALIDATION;
  public static final PayloadMapper<RawRecord, TableData> OPTIONS;
  public static final PayloadMapper PART_CHOOSER;
  public static final PayloadMapper<RawRecord, TableData> PHOTO_POINTS;
  public static final PayloadMapper PROJECT_COPY;
  public static final PayloadMapper PROJECT_DOCUMENT;
  public static final PayloadMapper PROJECT_DOCUMENT_ALT;
  public static final PayloadMapper RESPONSE_CHECK;
  public static final PayloadMapper RESPONSE_CONTENT;
  public static final PayloadMapper SCREENSHOT;
  public static final PayloadMapper<RawRecord, TableData> TAGS;
  public static final PayloadMapper<RawRecord, TableData> TEMP_RAW_DATA;
  public static final PayloadMapper<RawRecord, TableData> THEME_LINKS;
  public static final PayloadMapper<RawRecord, TableData> TRENDS;
  public static final PayloadMapper USER_LIST;
  /**
   * Read by apply() to pick a branch; it is final, so an instance's behaviour never changes after
   * construction. Values 0 to 27 each have their own case, and every other value, 28 included,
   * takes the default branch.
   */
  public final int caseIndex;

  static {
    // Indexes run from 0 to 28 with no gaps or repeats, one per constant. Changing a number here
    // reroutes that constant to a different branch of apply(), so these numbers and the case
    // labels must move together.
    BOOKMARKS = new PayloadMapper<>(0);
    CATALOG_CATEGORY_CHILDREN = new PayloadMapper<>(1);
    DATE_CACHE = new PayloadMapper<>(2);
    RESPONSE_CHECK = new PayloadMapper<>(3);
    RESPONSE_CONTENT = new PayloadMapper<>(4);
    USER_LIST = new PayloadMapper<>(5);
    PROJECT_COPY = new PayloadMapper<>(6);
    DB_LOAD_TRACE = new PayloadMapper<>(7);
    PART_CHOOSER = new PayloadMapper<>(8);
    SCREENSHOT = new PayloadMapper<>(9);
    MODEL_VALIDATION = new PayloadMapper<>(10);
    PROJECT_DOCUMENT = new PayloadMapper<>(11);
    PROJECT_DOCUMENT_ALT = new PayloadMapper<>(12);
    ASSEMBLY_LOCATION = new PayloadMapper<>(13);
    ASSEMBLY_THEMES = new PayloadMapper<>(14);
    CATALOGS = new PayloadMapper<>(15);
    COMPANIES = new PayloadMapper<>(16);
    FURNITURES = new PayloadMapper<>(17);
    FURNITURE_VARIANTS = new PayloadMapper<>(18);
    FURNITURE_VARIANT_LINKS = new PayloadMapper<>(19);
    LANGS = new PayloadMapper<>(20);
    OPTIONS = new PayloadMapper<>(21);
    PHOTO_POINTS = new PayloadMapper<>(22);
    CAPTURES = new PayloadMapper<>(23);
    TAGS = new PayloadMapper<>(24);
    THEME_LINKS = new PayloadMapper<>(25);
    TRENDS = new PayloadMapper<>(26);
    TEMP_RAW_DATA = new PayloadMapper<>(27);
    ACCESSORY_CATEGORIES = new PayloadMapper<>(28);
  }

  /**
   * Public, so callers can build a mapper with any index; an index outside 0 to 27 behaves the
   * same as ACCESSORY_CATEGORIES.
   */
  public PayloadMapper(int paramInt){
    caseIndex = paramInt;
  }

  // Each puts one value into the row and gives the next value read from the same source.
  private static Long putLongThen(RawRecord record, String key, ContentRecord row, String column, String nextKey){
    // Arguments are evaluated before a call, so when this helper is nested inside an outer put its
    // own column is written first and the outer column second. Example: putLongThen(record, "id",
    // row, "_id", "option_item_id") stores _id from id and returns option_item_id, which the
    // caller then stores.
    row.putLong(column, record.optLong(key));
    return record.optLong(nextKey);
  }

  /**
   * Unlike its siblings, takes the value to store ready-made rather than a source key, which is
   * what lets calls be nested: the string returned for nextKey becomes the value of the next call
   * out.
   */
  private static String putStringThen(ContentRecord row, String column, String value, RawRecord record, String nextKey){
    row.putString(column, value);
    return record.optString(nextKey);
  }

  /**
   * Same shape as putLongThen for doubles: writes the column from key and returns the double under
   * nextKey for the caller to store.
   */
  private static Double putDoubleThen(RawRecord record, String key, ContentRecord row, String column, String nextKey){
    row.putDouble(column, record.optDouble(key));
    return record.optDouble(nextKey);
  }

  /**
   * Reads through TranslatedValues instead of the raw record, so both the stored and the returned
   * value go through its optDouble.
   */
  private static Double putTranslatedDoubleThen(CompanyTableBase.TranslatedValues fields, String key, ContentRecord row, String column, String nextKey){
    row.putDouble(column, fields.optDouble(key));
    return fields.optDouble(nextKey);
  }

  /**
   * Both the stored and the returned string come from translatedString on the same
   * TranslatedValues, so they share its translation lookup.
   */
  private static String putTranslatedStringThen(CompanyTableBase.TranslatedValues fields, String key, ContentRecord row, String column, String nextKey){
    row.putString(column, fields.translatedString(key));
    return fields.translatedString(nextKey);
  }

  /**
   * Builds a single row for the options table from one raw record. Every column is set once, and
   * the order of writes follows argument evaluation: each helper writes its own column before the
   * enclosing put writes the next one.
   */
  private final Object toOptionsPayload(Object paramObject){
    RawRecord localRawRecord = (RawRecord)paramObject;
    int i = OptionCache.VERSION;
    ContentRecord localContentRecord = new ContentRecord();
    ArrayList<ContentRecord> localArrayList = new ArrayList<>();
    CompanyTableBase.Companion factory = CompanyTableBase.Companion;
    // Built with a null translation choice, unlike the catalog case, which passes a chosen
    // TranslationChoice; the price, tax, reference and name fields below are read through it.
    CompanyTableBase.TranslatedValues fields = CompanyTableBase.Companion.createTranslated(localRawRecord, null, false);

    // Writes _id from id inside the helper, then option_item_id from option_item_id.
    localContentRecord.putLong(
    "option_item_id",
    putLongThen(localRawRecord, "id", localContentRecord, "_id", "option_item_id")
    );

    // variant_ref copies variant_reference straight from the raw record, with no formatting.
    localContentRecord.putString("variant_ref", localRawRecord.optString("variant_reference"));
    // The chain is evaluated from the innermost call outwards. shade_refs gets shade_references
    // after ConfigChoiceFormatter.format; each call then returns the next field for the call
    // around it, so msc gets module_shade_categories, msc_ze the zone exclusion field, mar
    // module_accessory_references, c_s_1 to c_s_4 get c_string_1 to c_string_4, and the outermost
    // put stores c_string_5 as c_s_5. Adding a field means inserting one level and shifting the
    // keys of its neighbours.
    localContentRecord.putString("c_s_5",
    putStringThen(localContentRecord, "c_s_4",
    putStringThen(localContentRecord, "c_s_3",
    putStringThen(localContentRecord, "c_s_2",
    putStringThen(localContentRecord, "c_s_1",
    putStringThen(localContentRecord, "mar",
    putStringThen(localContentRecord, "msc_ze",
    putStringThen(localContentRecord, "msc",
    putStringThen(localContentRecord, "shade_refs", ConfigChoiceFormatter.format(localRawRecord.optString("shade_references")), localRawRecord,
    "module_shade_categories"), localRawRecord, "module_shade_categories_zone_exclusion"), localRawRecord,
    "module_accessory_references"), localRawRecord, "c_string_1"), localRawRecord, "c_string_2"), localRawRecord, "c_string_3"), localRawRecord,
    "c_string_4"), localRawRecord, "c_string_5"));

    // c_n_1 and c_n_2 come from c_number_1 and c_number_2; the next line does the same for 3 and
    // 4, and c_n_5 is read on its own because the pairs leave it over.
    localContentRecord.putDouble("c_n_2", putDoubleThen(localRawRecord, "c_number_1", localContentRecord, "c_n_1", "c_number_2"));
    localContentRecord.putDouble("c_n_4", putDoubleThen(localRawRecord, "c_number_3", localContentRecord, "c_n_3", "c_number_4"));
    localContentRecord.putDouble("c_n_5", localRawRecord.optDouble("c_number_5"));
    // Both validity bounds are read with optDate on the translated values and stored as longs in
    // v_from and v_until.
    localContentRecord.putLong("v_from", fields.optDate("valid_from"));

    localContentRecord.putLong("v_until", fields.optDate("valid_until"));

    // Stores price from price, then ecotax from ecotax, both through the translated values.
    localContentRecord.putDouble("ecotax", putTranslatedDoubleThen(fields, "price", localContentRecord, "price", "ecotax"));

    localContentRecord.putDouble("vat", fields.optDouble("vat"));
    localContentRecord.putString("ecom_c", fields.translatedString("ecomobilier_code"));

    // Stores ecom from ecomobilier, then cost_p from cost_price.
    localContentRecord.putDouble
    (
    "cost_p",
    putTranslatedDoubleThen(
    fields,
    "ecomobilier",
    localContentRecord,
    "ecom",
    "cost_price"
    )
    );

    // Stores ref from reference, then ext_ref from external_reference, both as translated strings.
    localContentRecord.putString
    (
    "ext_ref",
    putTranslatedStringThen(
    fields,
    "reference",
    localContentRecord,
    "ref",
    "external_reference"
    )
    );

    // Stores name from name, then url from url, both as translated strings.
    localContentRecord.putString
    (
    "url",
    putTranslatedStringThen(
    fields,
    "name",
    localContentRecord,
    "name",
    "url"
    )
    );

    localContentRecord.putDouble("promo_p", fields.optDouble("promo_price"));

    // The list holds exactly one row, so each raw option record becomes one options row.
    localArrayList.add(localContentRecord);
    return new TableData("options", localArrayList);
  }

  /**
   * Builds one theme_links row: _id and theme_id come from id and theme_id, then zone_id and
   * shade_id from the fields of the same names; in each pair the helper writes its column before
   * the outer put.
   */
  private final Object toThemeLinksPayload(Object paramObject){
    RawRecord localRawRecord = (RawRecord)paramObject;
    int i = ThemeLinkTable.VERSION;
    ContentRecord localContentRecord = new ContentRecord();

    ArrayList<ContentRecord> localArrayList = new ArrayList<>();
    localContentRecord.putLong("theme_id", putLongThen(localRawRecord, "id", localContentRecord, "_id", "theme_id"));
    localContentRecord.putLong("shade_id", putLongThen(localRawRecord, "zone_id", localContentRecord, "zone_id", "shade_id"));
    localArrayList.add(localContentRecord);
    return new TableData("theme_links", localArrayList);
  }

  /**
   * Builds one trends row with only two columns: _id, read with optLong, and position, read with
   * getLong.
   */
  private final Object toTrendsPayload(Object paramObject){
    RawRecord localRawRecord = (RawRecord)paramObject;
    int i = TagLinkCache.VERSION;
    ContentRecord localContentRecord = new ContentRecord();
    ArrayList<ContentRecord> localArrayList = new ArrayList<>();

    localContentRecord.putLong("_id", localRawRecord.optLong("id"));

    localContentRecord.putLong("position", localRawRecord.getLong("position"));

    localArrayList.add(localContentRecord);
    return new TableData("trends", localArrayList);
  }

  /**
   * Flattens a category tree from the record's families list into rows for TempRawData, under the
   * current catalog. The result is built inside the synchronized block and returned after it, so
   * the counter value and the rows made from it belong to one locked step.
   */
  private final Object toTempRawDataPayload(Object paramObject){
    RawRecord localRawRecord = (RawRecord)paramObject;
    TableData result;
    // The counter is shared, so it is read and advanced under the lock.
    synchronized (CategoryRecords.LOCK) {
      CategoryRecords categoryRecords = CategoryRecords.INSTANCE;
      // Post-increment: i takes the counter's current value and the shared counter moves on by
      // one. Example: a counter of 4 gives i = 4 and leaves 5 for the next call; i is passed to
      // the root category record.
      int i = CategoryRecords.counter++;

      ArrayList<ContentRecord> tableData = new ArrayList<>();
      // The current catalog must exist; requireNonNull throws a NullPointerException otherwise,
      // before any row is built. Its id is passed to the root record and to every family.
      Catalog catalog = DataLayerRegistry.Companion.getCatalogs().current(false);
      Objects.requireNonNull(catalog);
      long catalogId = catalog.getId();
      List families = localRawRecord.getList("families");
      // The root id is derived by HashUtils.uniqueId from the current time and the families list,
      // and every family is attached under it.
      long rootId = HashUtils.uniqueId(System.currentTimeMillis(), families);
      // The root row is added first, so it precedes every family row in the table data.
      tableData.add(CategoryRecords.categoryRecord(rootId, null, catalogId, i, null, null, "top_category", "Catalogue", null, false, false));

      int index = 0;
      // The enhanced for loop needs a non-null families list. Each family gets its position in the
      // list, starting at 0, and addFamilyRecords appends its rows to tableData under rootId.
      for (Map family : (List<Map>) families) {
        CategoryRecords categoryRecords2 = CategoryRecords.INSTANCE;
        CategoryRecords.addFamilyRecords(tableData, family, catalogId, rootId, index);
        index++;
      }
      result = new TableData("TempRawData", tableData);
    }
    return result;
  }

  /**
   * Builds one acc_cat_l row: _id from id, part_id from accessory_id, and part_cat_id from
   * accessory_category_id read with getLong. It also serves as the default branch of apply(), so
   * it receives index 28 and any unknown index.
   */
  private final Object toAccessoryCategoriesPayload(Object paramObject){
    RawRecord localRawRecord = (RawRecord)paramObject;
    int i = MiscTables.VERSION;
    ContentRecord localContentRecord = new ContentRecord();
    ArrayList<ContentRecord> localArrayList = new ArrayList<>();
    localContentRecord.putLong
    (
    "part_id",
    putLongThen(
    localRawRecord,
    "id",
    localContentRecord,
    "_id",
    "accessory_id"
    )
    );

    localContentRecord.putLong("part_cat_id", localRawRecord.getLong("accessory_category_id"));
    localArrayList.add(localContentRecord);
    return new TableData("acc_cat_l", localArrayList);
  }

  /**
   * Dispatches on caseIndex, and each branch casts the input to the type its mapper expects.
   * Checked exceptions may escape, as Function.apply allows, and RxJava turns anything thrown here
   * into an error signal for the stream.
   */
  @Override
  public final Object apply(Object paramObject) throws Exception {
    switch (this.caseIndex){
      case 0:
      {
        // The input is a list of furniture ids and the result is whatever streamFurnituresByIds
        // returns for them from the furniture data layer.
        List ids = (List)paramObject;
        BookmarksFragment.Companion companion = BookmarksFragment.Companion;
        FurnitureLoader furnitureLayer = DataLayerRegistry.Companion.getFurnitures();
        return furnitureLayer.streamFurnituresByIds(ids);
      }
      case 1:
      {
        // Same lookup as case 0, reached through the catalog child category constant.
        List ids = (List)paramObject;
        CatalogCategoryChildFragment.Companion companion = CatalogCategoryChildFragment.Companion;
        FurnitureLoader furnitureLayer = DataLayerRegistry.Companion.getFurnitures();
        return furnitureLayer.streamFurnituresByIds(ids);
      }
      case 2:
      {
        // Passes the date through unchanged after Date.cacheDate stores it, so the stream keeps
        // the same value and gains a side effect.
        Date date = (Date)paramObject;
        Date.cacheDate(date);
        return date;
      }
      case 3:
      {
        Response response = (Response)paramObject;
        Api localApi = Api.INSTANCE;
        // Any non-2xx response becomes an ApiException with the HTTP code in its message.
        // Only successful responses map to "Success".
        if (!response.isSuccessful()){
          String message = "Bad response from server : " + response.code();
          throw new ApiException(message, null);
        }

        return "Success";
      }
      case 4:
      {
        // Wraps the response body map in a RawRecord, the input type of the table mappers further
        // down.
        Map content = (Map)paramObject;
        Api localApi = Api.INSTANCE;
        return new RawRecord(content, true);
      }
      case 5:
      {
        List list = (List)paramObject;
        // Collects the distinct users in input order.
        ArrayList<UserEntry> localList = new ArrayList<>();

        // Every element is cast to RawRecord. name and user_id are read with getString, while
        // photo_url uses optString.
        for (RawRecord localRawRecord : (List<RawRecord>) list) {
          String name = localRawRecord.getString("name");
          String photoUrl = localRawRecord.optString("photo_url");
          String userId = localRawRecord.getString("user_id");
          UserEntry entry = new UserEntry(name, photoUrl, userId);

          // Entries with the same name and user id are kept only once.
          boolean isNew = true;
          // Linear scan over the entries kept so far. photoUrl is not compared, so the first entry
          // for a name and user id keeps its photo. Example: A/1, A/1, B/2 yields [A/1, B/2]; A/1,
          // A/1 yields one entry, which is then selected below.
          for (UserEntry localUserEntry : localList) {
            if (Objects.equals(localUserEntry.name, entry.name) && Objects.equals(localUserEntry.userId, entry.userId)) {
              isNew = false;
              break;
            }
          }

          if (isNew) {
            localList.add(entry);
          }
        }

        // With exactly one distinct user, that user is selected straight away and the list is
        // cleared, so the caller gets an empty list instead of a choice of one. If two or more
        // distinct users remain, nothing is selected and all of them are returned.
        if (localList.size() == 1){
          // CollectionsKt.first returns the only element; it is passed to selectUser before
          // clear() empties the list.
          JsonsHandler.INSTANCE.selectUser((UserEntry) CollectionsKt.first(localList));
          localList.clear();
        }
        return localList;
      }
      case 6:
      {
        // Hands the new project to the project operations of the app context, then returns Unit so
        // the mapper still emits a value downstream.
        Project project = (Project)paramObject;
        ProjectOperations localProjectOperations = AppContext.instance.getProjectOperations();
        localProjectOperations.onProjectCreated(project, false, null);
        return kotlin.Unit.INSTANCE;
      }
      case 7:
      {
        // The shade selection is emitted unchanged; this branch only closes the database load
        // trace.
        ChooserScreen.ShadeSelection selection = (ChooserScreen.ShadeSelection)paramObject;

        Tracer localTracer = Traces.INSTANCE;
        // Only when downloadEnabled is set: the DB_LOAD_END mark is added before the tracer is
        // stopped, and flush runs last.
        if (AppHelpers.downloadEnabled) {
          localTracer.mark(TraceEvent.DB_LOAD_END);
          localTracer.stop();
          localTracer.flush();
        }
        return selection;
      }
      case 8:
      {
        // Wraps one Theme in a PartChooserItem, giving one chooser item per theme.
        Theme theme = (Theme)paramObject;
        return new PartChooserItem(theme);
      }
      case 9:
      {
        // Exports the screenshot to a file and returns that file.
        ScreenshotJob.Params params = (ScreenshotJob.Params)paramObject;
        File localFile;

        // Project screenshots go into the project screenshot directory under a file name from
        // HashUtils.imageFileName(). The true flag is passed to both export calls.
        if (params.request.type.isProjectScreenshot()) {
          ConfiguratorView localConfiguratorView = AppContext.instance.getConfiguratorView();
          Renderer.ScreenshotTarget localScreenshotTarget = params.target;
          File directory = DirectoryNames.directoryFor(DirectoryType.PROJECT_SCREENSHOT);
          String fileName = HashUtils.imageFileName();
          localFile = localConfiguratorView.exportFile(localScreenshotTarget, directory, fileName, true);
        } else {
          // Other screenshot types get their location from ScreenshotJob.fileLocation; the pair's
          // first and second strings are passed in that order to exportFileWithName, so their
          // order must match its parameters.
          Pair localPair = ScreenshotJob.INSTANCE.fileLocation(params.request.type, params.folderName, params.baseName, params.furnitureName, params.themeName, params.suffix);
          String first = (String)localPair.first;
          String second = (String)localPair.second;
          localFile = AppContext.instance.getConfiguratorView().exportFileWithName(params.target, first, second, true);
        }

        // The target is disposed after either export returns, so it must not be reused once this
        // mapper has run.
        params.target.dispose();
        return localFile;
      }
      case 10:
      {
        // Scans the configuration's model documents in order and returns on the first whose file
        // type is model or param. Example: types [image, param] give VALID at the second document.
        // An empty list, or one with neither type, gives NO_MODEL_ERROR.
        ConfiguratorLauncher.ValidityState state;
        for (Document document : ((Configuration)paramObject).structure().models()) {
          if (Objects.equals(document.fileType(), "model")) {
            state = ConfiguratorLauncher.ValidityState.VALID;
            return state;
          }
          if (Objects.equals(document.fileType(), "param")) {
            state = ConfiguratorLauncher.ValidityState.VALID;
            return state;
          }
        }
        state = ConfiguratorLauncher.ValidityState.NO_MODEL_ERROR;
        return state;
      }
      case 11:
      {
        // Cases 11 and 12 behave the same, each wrapping the file entry in a new DownloadJob.
        FileEntry entry = (FileEntry)paramObject;
        Object companion = DownloadJob.Companion;
        return new DownloadJob(entry);
      }
      case 12:
      {
        FileEntry entry = (FileEntry)paramObject;
        Object companion = DownloadJob.Companion;
        return new DownloadJob(entry);
      }
      case 13:
      {
        // Builds one assembly_location_link row, writing straight into the row's longValues and
        // booleanValues maps instead of through the put helpers.
        RawRecord localRawRecord = (RawRecord)paramObject;
        int i = MiscTables.VERSION;
        ArrayList<ContentRecord> localArrayList = new ArrayList<>();

        ContentRecord localContentRecord = new ContentRecord();
        // The three ids use optLong, so the maps receive whatever optLong returns for an absent
        // field.
        Long localLong = localRawRecord.optLong("id");
        localContentRecord.longValues.put("_id", localLong);

        localLong = localRawRecord.optLong("accessorization_location_id");
        localContentRecord.longValues.put("location_id", localLong);

        localLong = localRawRecord.optLong("document_id");
        localContentRecord.longValues.put("document_id", localLong);

        // Each mirror flag is put with false as its fallback when the field is absent.
        Boolean bool1 = localRawRecord.booleanOrDefault("mirror_x", false);
        localContentRecord.booleanValues.put("m_x", bool1);

        bool1 = localRawRecord.booleanOrDefault("mirror_y", false);
        localContentRecord.booleanValues.put("m_y", bool1);

        bool1 = localRawRecord.booleanOrDefault("mirror_z", false);
        localContentRecord.booleanValues.put("m_z", bool1);

        localArrayList.add(localContentRecord);
        return new TableData("assembly_location_link", localArrayList);
      }
      case 14:
      {
        // Builds one assembly_themes row. name, price and position are read through translated
        // values built with no translation choice, while the ids and is_default come from the raw
        // record.
        RawRecord localRawRecord = (RawRecord)paramObject;
        int i = AssemblyThemesTable.VERSION;
        ArrayList<ContentRecord> localArrayList = new ArrayList<>();

        ContentRecord localContentRecord = new ContentRecord();
        CompanyTableBase.Companion factory = CompanyTableBase.Companion;
        CompanyTableBase.TranslatedValues fields = CompanyTableBase.Companion.createTranslated(localRawRecord, null, false);

        Long localLong = localRawRecord.optLong("id");
        localContentRecord.longValues.put("_id", localLong);

        localLong = localRawRecord.optLong("accessorization_assembly_id");
        localContentRecord.longValues.put("assembly_id", localLong);

        localContentRecord.putString("name", fields.translatedString("name"));
        Double localDouble = fields.optDouble("price");
        localContentRecord.doubleValues.put("price", localDouble);

        // is_default falls back to false when absent.
        Boolean bool1 = localRawRecord.booleanOrDefault("is_default", false);
        localContentRecord.booleanValues.put("is_default", bool1);

        // position uses getDouble, unlike price, which uses optDouble.
        localDouble = fields.getDouble("position");
        localContentRecord.doubleValues.put("position", localDouble);

        localArrayList.add(localContentRecord);

        return new TableData("assembly_themes", localArrayList);
      }
      case 15:
      {
        // Builds the catalogs row. Before any translated field is read it works out which
        // translation to use: the catalog's default language name, the languages the catalog
        // offers and the app's language feed TranslationChoice, and the TranslatedValues built
        // from that choice serve every translatedString call below.
        RawRecord localRawRecord = (RawRecord)paramObject;
        int i = CatalogCache.VERSION;
        ContentRecord localContentRecord = new ContentRecord();
        ArrayList<ContentRecord> localArrayList = new ArrayList<>();
        Long idValue = localRawRecord.optLong("id");
        // The catalog id is mandatory: a missing id throws a NullPointerException here, before any
        // lookup.
        Objects.requireNonNull(idValue);
        long catalogId = idValue;
        // Looks up the name of the default language; with no default_lang_id, or no matching row,
        // defaultLanguage stays null.
        Long defaultLangId = localRawRecord.optLong("default_lang_id");
        String defaultLanguage;
        if (defaultLangId != null) {
          DataLayerRegistry registry = DataLayerRegistry.getInstance();
          Objects.requireNonNull(registry);
          LangStore langLayer = (LangStore) registry.getLayer(DataLayerRegistry.DataLayerType.LANGS);
          long langId = defaultLangId;
          // The cursor is asked for one id; column 1 of its first row, if any, is taken as the
          // language name, and later rows are ignored.
          Cursor2 cursor = langLayer.namesByIds(kotlin.collections.SetsKt.setOf(langId));
          // Close pattern used for every cursor in this case: if reading throws, closeFinally
          // closes the cursor with that error and it is rethrown; on success the cursor is closed
          // after the try. Either way it is closed once before the code moves on.
          try {
            defaultLanguage = cursor.moveToNext() ? cursor.optString(1) : null;
          } catch (Throwable e1) {
            try {
              throw e1;
            } finally {
              kotlin.io.CloseableKt.closeFinally(cursor, e1);
            }
          }
          kotlin.io.CloseableKt.closeFinally(cursor, null);
        } else {
          defaultLanguage = null;
        }

        // A second registry lookup fetches the language layer again for the catalog's language
        // list.
        DataLayerRegistry registry = DataLayerRegistry.getInstance();
        Objects.requireNonNull(registry);
        LangStore langLayer = (LangStore) registry.getLayer(DataLayerRegistry.DataLayerType.LANGS);
        Set<Long> langIds = new LinkedHashSet<>();
        ArrayList<Pair> translations = new ArrayList<>();
        // Each row gives a language id in column 0 and a translation id in column 1. A pair is
        // recorded for every row, even with a null language id, but only non-null ids go into the
        // set, which also drops repeats and keeps first-seen order.
        Cursor2 cursor = langLayer.languagesForCatalog(catalogId);
        try {
          while (cursor.moveToNext()) {
            Long langId = cursor.optLong(0);
            if (langId != null) {
              langIds.add(langId);
            }
            Long translationId = cursor.optLong(1);
            translations.add(new Pair(langId, translationId));
          }
        } catch (Throwable e1) {
          try {
            throw e1;
          } finally {
            kotlin.io.CloseableKt.closeFinally(cursor, e1);
          }
        }
        kotlin.io.CloseableKt.closeFinally(cursor, null);

        LinkedHashMap langCodes = new LinkedHashMap<>();
        // Resolves all collected ids in one query into an id-to-code map, built from column 0 and
        // column 1 of each row.
        Cursor2 namesCursor = langLayer.namesByIds(langIds);
        try {
          while (namesCursor.moveToNext()) {
            langCodes.put(namesCursor.getLong(0), namesCursor.getString(1));
          }
        } catch (Throwable e1) {
          try {
            throw e1;
          } finally {
            kotlin.io.CloseableKt.closeFinally(namesCursor, e1);
          }
        }
        kotlin.io.CloseableKt.closeFinally(namesCursor, null);

        ArrayList<TranslationAvailableLanguage> availableLanguages = new ArrayList<>();
        // One TranslationAvailableLanguage per recorded pair, in cursor order. The code is null
        // when the language id is null or missing from the map. Example: rows (3, 10), (3, 11),
        // (null, 12) with id 3 named fr give (fr, 3, 10), (fr, 3, 11) and (null, null, 12).
        for (Pair pair : translations) {
          Object first = pair.first;
          String code = first != null ? (String) langCodes.get(first) : null;
          Long langId = (Long) pair.first;
          Long translationId = (Long) pair.second;
          availableLanguages.add(new TranslationAvailableLanguage(code, langId, translationId));
        }

        // A null app language is replaced by an empty string before the choice is made.
        String appLanguage = DataLayerRegistry.Companion.getPreferences().languageCode();
        TranslationChoice choice = TranslationChoice.chooseTranslations(availableLanguages, defaultLanguage, appLanguage == null ? "" : appLanguage);
        // Unlike the other cases, the translated values here are built with the chosen
        // translations, so name, descriptions and every other translated string follow that
        // choice.
        CompanyTableBase.TranslatedValues fields = CompanyTableBase.Companion.createTranslated(localRawRecord, choice, false);

        MeasurementSystem system;
        // Any exception from reading or parsing the measurement system falls back to METRIC.
        try {
          system = MeasurementSystem.safeFromValue(fields.getString("measurement_system"));
        } catch (Exception e1) {
          system = MeasurementSystem.METRIC;
        }

        localContentRecord.putLong("_id", catalogId);
        localContentRecord.putString("name", fields.translatedString("name"));
        localContentRecord.putString("short_name", fields.translatedString("short_name"));
        localContentRecord.putString("description", fields.translatedString("description"));

        // Tab values that safeFromValue rejects with IllegalArgumentException are dropped, and the
        // rest are stored as their server values joined by commas. Example: [a, unknown, b] with a
        // and b valid gives a,b; an empty or all-unknown list gives an empty string.
        ArrayList<String> tabs = new ArrayList<>();
        for (String tab : localRawRecord.getStringList("furniture_description_tabs")) {
          try {
            tabs.add(FurnitureDescTabs.ServerTabs.safeFromValue(tab).serverValue());
          } catch (IllegalArgumentException e1) {
            // Unknown tabs are skipped.
          }
        }
        localContentRecord.putString("furniture_description_tabs", Joiner.on(",").join(tabs));

        // An absent visualization mode defaults to the use-company-value mode; the companies case
        // defaults to the viewer mode instead.
        String defaultMode = Mode3d.USE_COMPANY_VALUE.serverValue();
        localContentRecord.putString("visualization_mode", Mode3d.safeFromValue(localRawRecord.stringOrDefault("visualization_mode", defaultMode)).serverValue());
        localContentRecord.putLong("company_id", localRawRecord.optLong("company_id"));
        // Each scale policy has its prefix removed before parsing, so catalog_X becomes X; replace
        // removes every occurrence, not just a leading one. photo_style has no prefix to strip,
        // and the two category styles strip the singular accessory_category_ and shade_category_.
        localContentRecord.putString("catalog_photo_style",
        PhotoStyle.safeFromValue(kotlin.text.StringsKt.replace(localRawRecord.getString("catalog_photo_scale_policy"), "catalog_", "", false)).serverValue());
        localContentRecord.putString("photo_style", PhotoStyle.safeFromValue(localRawRecord.getString("photo_scale_policy")).serverValue());
        localContentRecord.putString("shades_photo_style",
        PhotoStyle.safeFromValue(kotlin.text.StringsKt.replace(localRawRecord.getString("shades_photo_scale_policy"), "shades_", "", false)).serverValue());
        localContentRecord.putString("accessories_photo_style",
        PhotoStyle.safeFromValue(kotlin.text.StringsKt.replace(localRawRecord.getString("accessories_photo_scale_policy"), "accessories_", "",
        false)).serverValue());
        localContentRecord.putString("accessory_categories_photo_style",
        PhotoStyle.safeFromValue(kotlin.text.StringsKt.replace(localRawRecord.getString("accessory_categories_photo_scale_policy"),
        "accessory_category_", "", false)).serverValue());
        localContentRecord.putString("shade_categories_photo_style",
        PhotoStyle.safeFromValue(kotlin.text.StringsKt.replace(localRawRecord.getString("shade_categories_photo_scale_policy"), "shade_category_",
        "", false)).serverValue());
        // x, y and z are stored as translated strings here, whereas the furniture case stores them
        // as doubles.
        localContentRecord.putString("x", fields.translatedString("x"));
        localContentRecord.putString("y", fields.translatedString("y"));
        localContentRecord.putString("z", fields.translatedString("z"));

        // Currency starts as the app's default currency text and is replaced only when the chosen
        // translation record has a non-null value under keyToSearch. keyToSearch is set before
        // translationRecord() is called and is then used as the lookup key.
        String currency = Model.instance().text(Strings.CURRENCY_DEFAULT);
        fields.keyToSearch = "currency";
        RawRecord translationRecord = fields.translationRecord();
        if (translationRecord != null) {
          String translatedCurrency = translationRecord.stringOrDefault(fields.keyToSearch, currency);
          if (translatedCurrency != null) {
            currency = translatedCurrency;
          }
        }
        localContentRecord.putString("currency", currency);

        // Category ids, flags and options copy straight from the raw record; datasheet and
        // extended_cells fall back to false, and price_coefficient falls back to 1.0.
        localContentRecord.putLong("primary_category", localRawRecord.optLong("primary_category_id"));
        localContentRecord.putLong("secondary_category", localRawRecord.optLong("secondary_category_id"));
        localContentRecord.putBoolean("datasheet", localRawRecord.booleanOrDefault("datasheet", false));
        localContentRecord.putBoolean("extended_cells", localRawRecord.booleanOrDefault("extended_cells", false));
        localContentRecord.putDouble("price_coefficient", fields.doubleOrDefault("price_coefficient", 1.0));
        localContentRecord.putString("option_string_1", localRawRecord.optString("option_string_1"));
        localContentRecord.putString("option_string_2", localRawRecord.optString("option_string_2"));
        localContentRecord.putString("option_string_3", localRawRecord.optString("option_string_3"));
        localContentRecord.putString("option_string_4", localRawRecord.optString("option_string_4"));
        localContentRecord.putString("option_string_5", localRawRecord.optString("option_string_5"));
        // The option_number fields are stored as strings through optString, the same as the
        // option_string fields.
        localContentRecord.putString("option_number_1", localRawRecord.optString("option_number_1"));
        localContentRecord.putString("option_number_2", localRawRecord.optString("option_number_2"));
        localContentRecord.putString("option_number_3", localRawRecord.optString("option_number_3"));
        localContentRecord.putString("option_number_4", localRawRecord.optString("option_number_4"));
        localContentRecord.putString("option_number_5", localRawRecord.optString("option_number_5"));
        // Parametric bounds are read with optDouble and stored as they are; nothing here compares
        // a min with its max.
        localContentRecord.putDouble("parametric_depth_default", localRawRecord.optDouble("parametric_depth_default"));
        localContentRecord.putDouble("parametric_depth_max", localRawRecord.optDouble("parametric_depth_max"));
        localContentRecord.putDouble("parametric_depth_min", localRawRecord.optDouble("parametric_depth_min"));
        localContentRecord.putDouble("parametric_height_default", localRawRecord.optDouble("parametric_height_default"));
        localContentRecord.putDouble("parametric_height_max", localRawRecord.optDouble("parametric_height_max"));
        localContentRecord.putDouble("parametric_height_min", localRawRecord.optDouble("parametric_height_min"));
        localContentRecord.putDouble("parametric_width_default", localRawRecord.optDouble("parametric_width_default"));
        localContentRecord.putDouble("parametric_width_max", localRawRecord.optDouble("parametric_width_max"));
        localContentRecord.putDouble("parametric_width_min", localRawRecord.optDouble("parametric_width_min"));
        localContentRecord.putDouble("parametric_door_max_width", localRawRecord.optDouble("parametric_door_max_width"));
        localContentRecord.putDouble("parametric_door_min_width", localRawRecord.optDouble("parametric_door_min_width"));
        // Every sort order goes through SortingOrder.safeFromValue and back to its server value,
        // so only values the enum accepts are stored.
        localContentRecord.putString("accessory_order", SortingOrder.safeFromValue(localRawRecord.getString("accessory_order")).serverValue());
        localContentRecord.putString("accessory_category_order",
        SortingOrder.safeFromValue(localRawRecord.getString("accessory_category_order")).serverValue());
        localContentRecord.putString("location_order", SortingOrder.safeFromValue(localRawRecord.getString("location_order")).serverValue());
        localContentRecord.putString("assembly_theme_order", SortingOrder.safeFromValue(localRawRecord.getString("assembly_theme_order")).serverValue());
        localContentRecord.putString("capture_order", SortingOrder.safeFromValue(localRawRecord.getString("capture_order")).serverValue());
        localContentRecord.putString("category_order", SortingOrder.safeFromValue(localRawRecord.getString("category_order")).serverValue());
        localContentRecord.putString("dressing_theme_order", SortingOrder.safeFromValue(localRawRecord.getString("dressing_theme_order")).serverValue());
        localContentRecord.putString("furniture_order", SortingOrder.safeFromValue(localRawRecord.getString("furniture_order")).serverValue());
        localContentRecord.putString("furniture_variant_order",
        SortingOrder.safeFromValue(localRawRecord.getString("furniture_variant_order")).serverValue());
        localContentRecord.putString("shade_order", SortingOrder.safeFromValue(localRawRecord.getString("shade_order")).serverValue());
        localContentRecord.putString("shade_category_order", SortingOrder.safeFromValue(localRawRecord.getString("shade_category_order")).serverValue());
        localContentRecord.putString("tag_order", SortingOrder.safeFromValue(localRawRecord.getString("tag_order")).serverValue());
        localContentRecord.putString("video_order", SortingOrder.safeFromValue(localRawRecord.getString("video_order")).serverValue());
        localContentRecord.putString("zone_order", SortingOrder.safeFromValue(localRawRecord.getString("zone_order")).serverValue());
        // Each search option pairs an enabled flag from the raw record with a translated display
        // name.
        localContentRecord.putBoolean("x_search_enabled", localRawRecord.optBoolean("x_search_enabled"));
        localContentRecord.putString("x_search_name", fields.translatedString("x_search_name"));
        localContentRecord.putBoolean("y_search_enabled", localRawRecord.optBoolean("y_search_enabled"));
        localContentRecord.putString("y_search_name", fields.translatedString("y_search_name"));
        localContentRecord.putBoolean("z_search_enabled", localRawRecord.optBoolean("z_search_enabled"));
        localContentRecord.putString("z_search_name", fields.translatedString("z_search_name"));
        localContentRecord.putBoolean("name_search_enabled", localRawRecord.optBoolean("name_search_enabled"));
        localContentRecord.putString("name_search_name", fields.translatedString("name_search_name"));
        localContentRecord.putBoolean("reference_search_enabled", localRawRecord.optBoolean("reference_search_enabled"));
        localContentRecord.putString("reference_search_name", fields.translatedString("reference_search_name"));
        localContentRecord.putBoolean("collection_search_enabled", localRawRecord.optBoolean("collection_search_enabled"));
        localContentRecord.putString("collection_search_name", fields.translatedString("collection_search_name"));
        localContentRecord.putBoolean("provider_search_enabled", localRawRecord.optBoolean("provider_search_enabled"));
        localContentRecord.putString("provider_search_name", fields.translatedString("provider_search_name"));
        // The measurement system resolved above, METRIC on failure, is stored next to the
        // preferred and fallback languages of the translation choice.
        localContentRecord.putString("measurement_system", system.serverValue());
        localContentRecord.putString("language_preferred", choice.preferredLanguage());
        localContentRecord.putString("language_fallback", choice.fallbackLanguage());
        localContentRecord.putString("cart_url", fields.translatedString("cart_url"));
        // price_d_m comes from a display mode string, while price_m, ecot_m and ecom_m come from
        // booleans that default to true when absent; all four pass through TaxMode.fromValue.
        localContentRecord.putString("price_d_m", TaxMode.fromValue(fields.getString("price_display_mode")).serverValue);
        localContentRecord.putString("price_m", TaxMode.fromValue(localRawRecord.booleanOrDefault("is_price_stored_with_taxes", true)).serverValue);
        localContentRecord.putString("ecot_m", TaxMode.fromValue(localRawRecord.booleanOrDefault("is_ecotax_stored_with_taxes", true)).serverValue);
        localContentRecord.putString("ecom_m", TaxMode.fromValue(localRawRecord.booleanOrDefault("is_ecomobilier_stored_with_taxes", true)).serverValue);
        // Both inclusion flags default to true when absent.
        localContentRecord.putBoolean("i_et_i_i_p", localRawRecord.booleanOrDefault("is_ecotax_included_in_price", true));
        localContentRecord.putBoolean("i_em_i_i_p", localRawRecord.booleanOrDefault("is_ecomobilier_included_in_price", true));
        // vat falls back to DEFAULT_VAT when the translated value is absent.
        localContentRecord.putDouble("vat", fields.doubleOrDefault("vat", ConfigurationPrices.DEFAULT_VAT.doubleValue()));
        localArrayList.add(localContentRecord);
        return new TableData("catalogs", localArrayList);
      }
      case 16:
      {
        // Builds one companies row with _id, visualization_mode defaulting to the viewer mode, and
        // display_price defaulting to false.
        RawRecord localRawRecord = (RawRecord)paramObject;
        int i = CompanyTable.VERSION;
        ContentRecord localContentRecord = new ContentRecord();
        ArrayList<ContentRecord> localArrayList = new ArrayList<>();
        Long localLong = localRawRecord.optLong("id");
        localContentRecord.longValues.put("_id", localLong);
        String defaultMode = Mode3d.VIEWER.serverValue();
        localContentRecord.putString("visualization_mode", Mode3d.safeFromValue(localRawRecord.stringOrDefault("visualization_mode", defaultMode)).serverValue());
        Boolean bool1 = localRawRecord.booleanOrDefault("display_price", false);
        localContentRecord.booleanValues.put("display_price", bool1);
        localArrayList.add(localContentRecord);
        return new TableData("companies", localArrayList);
      }
      case 17:
      {
        // Builds the furniture row and its category links and emits both tables as a two-element
        // Flowable, furnitures first.
        RawRecord localRawRecord = (RawRecord)paramObject;
        int i = FurnitureCache.VERSION;
        CollisionStatus status;
        // Only IllegalArgumentException falls back to BOX; any other exception from reading or
        // parsing escapes apply().
        try {
          status = CollisionStatus.safeFromValue(localRawRecord.getString("collision_status"));
        } catch (IllegalArgumentException e1) {
          status = CollisionStatus.BOX;
        }
        CompanyTableBase.Companion factory = CompanyTableBase.Companion;
        CompanyTableBase.TranslatedValues fields = CompanyTableBase.Companion.createTranslated(localRawRecord, null, false);
        ArrayList<ContentRecord> furnitures = new ArrayList<>();
        ArrayList<ContentRecord> categoryLinks = new ArrayList<>();
        ContentRecord localContentRecord = new ContentRecord();

        // The id is checked before any column is written, and it is reused as furniture_id in
        // every category link row.
        Long furnitureId = localRawRecord.optLong("id");
        if (furnitureId == null) {
          throw new IllegalArgumentException("The id of a furniture is mandatory.");
        }

        localContentRecord.putLong("_id", furnitureId);
        // reference uses fields.getString rather than translatedString, while the descriptive
        // texts below go through the translation.
        localContentRecord.putString("reference", fields.getString("reference"));
        localContentRecord.putString("internal_reference", localRawRecord.getString("internal_reference"));
        localContentRecord.putString("name", fields.translatedString("name"));
        localContentRecord.putString("short_description", fields.translatedString("short_description"));
        localContentRecord.putString("description", fields.translatedString("description"));
        localContentRecord.putString("c_desc", fields.translatedString("commercial_description"));
        localContentRecord.putString("t_desc", fields.translatedString("technical_description"));
        localContentRecord.putString("p_advantages", fields.translatedString("product_advantages"));
        localContentRecord.putString("url", fields.translatedString("url"));
        localContentRecord.putLong("comment_number", localRawRecord.optLong("comments_number"));
        localContentRecord.putDouble("popularity", localRawRecord.optDouble("popularity"));
        localContentRecord.putLong("structure_id", localRawRecord.optLong("structure_id"));
        localContentRecord.putLong("dressing_id", localRawRecord.optLong("dressing_id"));
        localContentRecord.putLong("theme_id", localRawRecord.optLong("theme_id"));
        localContentRecord.putLong("assembly_id", localRawRecord.optLong("accessorization_assembly_id"));
        localContentRecord.putLong("collection_id", localRawRecord.optLong("collection_id"));
        localContentRecord.putDouble("price", fields.optDouble("price"));
        localContentRecord.putDouble("eco_tax", fields.optDouble("ecotax"));
        localContentRecord.putDouble("vat", fields.optDouble("vat"));
        localContentRecord.putString("ecom_c", fields.translatedString("ecomobilier_code"));
        localContentRecord.putDouble("ecom", fields.optDouble("ecomobilier"));
        localContentRecord.putDouble("cost_p", fields.optDouble("cost_price"));
        localContentRecord.putDouble("st_p", fields.optDouble("starting_price"));
        localContentRecord.putDouble("st_em", fields.optDouble("starting_ecomobilier"));
        localContentRecord.putDouble("st_et", fields.optDouble("starting_ecotax"));
        localContentRecord.putDouble("st_pr_p", fields.optDouble("starting_promo_price"));
        localContentRecord.putString("symbols", fields.translatedString("symbols"));
        localContentRecord.putDouble("x", fields.optDouble("x"));
        localContentRecord.putDouble("y", fields.optDouble("y"));
        localContentRecord.putDouble("z", fields.optDouble("z"));
        localContentRecord.putDouble("x_overall", fields.optDouble("x_overall"));
        localContentRecord.putDouble("y_overall", fields.optDouble("y_overall"));
        localContentRecord.putDouble("z_overall", fields.optDouble("z_overall"));
        localContentRecord.putDouble("left_excess", fields.optDouble("left_excess"));
        localContentRecord.putDouble("front_excess", fields.optDouble("front_excess"));
        localContentRecord.putDouble("up_excess", fields.optDouble("up_excess"));
        localContentRecord.putDouble("diameter", fields.optDouble("diameter"));
        localContentRecord.putDouble("volume", fields.optDouble("volume"));
        localContentRecord.putDouble("weight", fields.optDouble("weight"));
        localContentRecord.putDouble("max_load", fields.optDouble("max_load"));
        localContentRecord.putString("size", fields.translatedString("size"));
        localContentRecord.putString("materials", fields.translatedString("materials"));
        localContentRecord.putString("colors", fields.translatedString("color"));
        localContentRecord.putString("provider_name", fields.translatedString("provider_name"));
        // family and subfamily are stored as the joined values of their fields.
        localContentRecord.putString("family", fields.joinedValues("family"));
        localContentRecord.putString("subfamily", fields.joinedValues("subfamily"));
        localContentRecord.putLong("parcel_count", localRawRecord.optLong("parcel_count"));
        localContentRecord.putDouble("parametric_depth_default", localRawRecord.optDouble("parametric_depth_default"));
        localContentRecord.putDouble("parametric_depth_max", localRawRecord.optDouble("parametric_depth_max"));
        localContentRecord.putDouble("parametric_depth_min", localRawRecord.optDouble("parametric_depth_min"));
        localContentRecord.putDouble("parametric_height_default", localRawRecord.optDouble("parametric_height_default"));
        localContentRecord.putDouble("parametric_height_max", localRawRecord.optDouble("parametric_height_max"));
        localContentRecord.putDouble("parametric_height_min", localRawRecord.optDouble("parametric_height_min"));
        localContentRecord.putDouble("parametric_width_default", localRawRecord.optDouble("parametric_width_default"));
        localContentRecord.putDouble("parametric_width_max", localRawRecord.optDouble("parametric_width_max"));
        localContentRecord.putDouble("parametric_width_min", localRawRecord.optDouble("parametric_width_min"));
        localContentRecord.putDouble("parametric_door_max_width", localRawRecord.optDouble("parametric_door_max_width"));
        localContentRecord.putDouble("parametric_door_min_width", localRawRecord.optDouble("parametric_door_min_width"));
        localContentRecord.putDouble("workspace_x", localRawRecord.optDouble("workspace_x"));
        localContentRecord.putDouble("workspace_y", localRawRecord.optDouble("workspace_y"));
        localContentRecord.putDouble("workspace_z", localRawRecord.optDouble("workspace_z"));
        localContentRecord.putDouble("workspace_offset_x", localRawRecord.optDouble("workspace_offset_x"));
        localContentRecord.putDouble("workspace_offset_y", localRawRecord.optDouble("workspace_offset_y"));
        localContentRecord.putDouble("workspace_offset_z", localRawRecord.optDouble("workspace_offset_z"));
        // position is read with getDouble and catalog_id with getLong, unlike the optional reads
        // around them.
        localContentRecord.putDouble("position", fields.getDouble("position"));
        localContentRecord.putString("collision_status", status.serverValue());
        localContentRecord.putLong("default_product_range", localRawRecord.optLong("shade_category_id"));
        localContentRecord.putLong("catalog_id", localRawRecord.getLong("catalog_id"));
        localContentRecord.putBoolean("override_accessories_location_renaming", localRawRecord.optBoolean("override_accessories_location_renaming"));
        localContentRecord.putBoolean("override_accessories_zone__renaming", localRawRecord.optBoolean("override_accessories_zone_renaming"));
        localContentRecord.putLong("predefined_project_id", localRawRecord.optLong("predefined_project_id"));
        // classifier reads an optional string and maps it through
        // FurnitureClassifier.safeFromValue.
        localContentRecord.putString("classifier", FurnitureClassifier.safeFromValue(localRawRecord.optString("classifier")).serverValue);
        // display_themes defaults to true when absent.
        localContentRecord.putBoolean("display_themes", localRawRecord.booleanOrDefault("display_themes", true));
        localContentRecord.putBoolean("is_modular", localRawRecord.optBoolean("is_modular"));
        localContentRecord.putString("default_config_id", fields.translatedString("idconfig_default"));

        // A null theme_config_target stores null. Otherwise it is split on the pipe, each part
        // goes through ConfigChoiceFormatter.Transform, and the parts are rejoined with pipes; the
        // limit of -1 means no part is cut. Example: a|b becomes T(a)|T(b), where T is that
        // transform.
        String themeConfigTarget = fields.translatedString("theme_config_target");
        List targets;
        String joinedTargets;
        if (themeConfigTarget != null && (targets = kotlin.text.StringsKt.split(themeConfigTarget, new char[]{'|'}, false, 0)) != null) {
          joinedTargets = CollectionsKt.joinToString(targets, "|", "", "", -1, "...", ConfigChoiceFormatter.Transform.INSTANCE);
        } else {
          joinedTargets = null;
        }
        localContentRecord.putString("tct", joinedTargets);
        localContentRecord.putBoolean("buy", localRawRecord.optBoolean("buyable"));
        localContentRecord.putBoolean("force_poi", localRawRecord.optBoolean("is_forcing_poi_usage"));
        localContentRecord.putLong("hl_s_d", fields.optDate("highlight_start_date"));
        localContentRecord.putLong("hl_e_d", fields.optDate("highlight_end_date"));
        localContentRecord.putString("ref_pattern", fields.translatedString("reference_pattern"));
        // dim_mode maps the translated dimensions mode through DimensionsMode.fromValue.
        localContentRecord.putString("dim_mode", DimensionsMode.fromValue(fields.translatedString("dimensions_mode")).serverValue);
        furnitures.add(localContentRecord);

        // categories is read straight from the raw values map; when absent it is treated as an
        // empty list, so category_links is still emitted, with no rows.
        List categories = (List) localRawRecord.values.get("categories");
        for (Object category : categories == null ? Collections.EMPTY_LIST : categories) {
          // Each category must be a BigDecimal or the cast throws, and longValue drops any
          // fraction. Example: categories [5, 9] for furniture 42 give links (42, 5) and (42, 9).
          BigDecimal decimal = (BigDecimal) category;
          ContentRecord categoryLink = new ContentRecord();
          categoryLink.putLong("furniture_id", furnitureId);
          categoryLink.putLong("category_id", decimal.longValue());
          categoryLinks.add(categoryLink);
        }
        return io.reactivex.rxjava3.core.Flowable.fromArray(new TableData[]{new TableData("furnitures", furnitures), new TableData("category_links", categoryLinks)});
      }
      case 18:
      {
        // Builds one furniture_variants row. name uses getString on the translated values rather
        // than translatedString, and reference defaults to an empty string.
        RawRecord localRawRecord = (RawRecord)paramObject;
        int i = MiscTables.VERSION;
        ArrayList<ContentRecord> localArrayList = new ArrayList<>();
        ContentRecord localContentRecord = new ContentRecord();
        CompanyTableBase.Companion factory = CompanyTableBase.Companion;
        CompanyTableBase.TranslatedValues fields = CompanyTableBase.Companion.createTranslated(localRawRecord, null, false);
        Long localLong = localRawRecord.optLong("id");
        localContentRecord.longValues.put("_id", localLong);
        localContentRecord.putString("name", fields.getString("name"));
        localContentRecord.putString("reference", localRawRecord.stringOrDefault("reference", ""));
        Double localDouble = fields.getDouble("position");
        localContentRecord.doubleValues.put("position", localDouble);
        localArrayList.add(localContentRecord);
        return new TableData("furniture_variants", localArrayList);
      }
      case 19:
      {
        // Builds one furniture_variants_link row: _id, furniture_id, variant_id from
        // furniture_variant_id, and is_default defaulting to false.
        RawRecord localRawRecord = (RawRecord)paramObject;
        int i = FurnitureVariantLinkCache.VERSION;
        ArrayList<ContentRecord> localArrayList = new ArrayList<>();
        ContentRecord localContentRecord = new ContentRecord();
        Long localLong = localRawRecord.optLong("id");
        localContentRecord.longValues.put("_id", localLong);
        localLong = localRawRecord.optLong("furniture_id");
        localContentRecord.longValues.put("furniture_id", localLong);
        localLong = localRawRecord.optLong("furniture_variant_id");
        localContentRecord.longValues.put("variant_id", localLong);
        Boolean bool1 = localRawRecord.booleanOrDefault("is_default", false);
        localContentRecord.booleanValues.put("is_default", bool1);
        localArrayList.add(localContentRecord);
        return new TableData("furniture_variants_link", localArrayList);
      }
      case 20:
      {
        // Builds one langs row; the id uses getLong while name and code use optString.
        RawRecord localRawRecord = (RawRecord)paramObject;
        int i = LangCache.VERSION;
        ContentRecord localContentRecord = new ContentRecord();
        ArrayList<ContentRecord> localArrayList = new ArrayList<>();
        Long localLong = localRawRecord.getLong("id");
        localContentRecord.longValues.put("_id", localLong);
        localContentRecord.putString("name", localRawRecord.optString("name"));
        localContentRecord.putString("code", localRawRecord.optString("code"));
        localArrayList.add(localContentRecord);
        return new TableData("langs", localArrayList);
      }
      case 21:
        // Options are built by toOptionsPayload.
        return toOptionsPayload(paramObject);
      case 22:
      {
        // Builds one photo_points_of_information row; x and y are read as longs, the same as the
        // ids.
        RawRecord localRawRecord = (RawRecord)paramObject;
        int i = ProductSheetFieldCache.VERSION;
        ArrayList<ContentRecord> localArrayList = new ArrayList<>();
        ContentRecord localContentRecord = new ContentRecord();
        Long localLong = localRawRecord.optLong("id");
        localContentRecord.longValues.put("_id", localLong);
        localLong = localRawRecord.optLong("x");
        localContentRecord.longValues.put("x", localLong);
        localLong = localRawRecord.optLong("y");
        localContentRecord.longValues.put("y", localLong);
        localLong = localRawRecord.optLong("furniture_id");
        localContentRecord.longValues.put("furniture_id", localLong);
        localLong = localRawRecord.optLong("trend_id");
        localContentRecord.longValues.put("trend_id", localLong);
        localArrayList.add(localContentRecord);
        return new TableData("photo_points_of_information", localArrayList);
      }
      case 23:
      {
        // Builds one server_captures row. name and description are translated, the camera values
        // are read with getDouble from the raw record, and position with getDouble from the
        // translated values.
        RawRecord localRawRecord = (RawRecord)paramObject;
        int i = ServerCaptureTable.VERSION;
        ContentRecord localContentRecord = new ContentRecord();
        ArrayList<ContentRecord> localArrayList = new ArrayList<>();
        CompanyTableBase.Companion factory = CompanyTableBase.Companion;
        CompanyTableBase.TranslatedValues fields = CompanyTableBase.Companion.createTranslated(localRawRecord, null, false);
        localContentRecord.putLong("_id", localRawRecord.optLong("id"));
        localContentRecord.putString("name", fields.translatedString("name"));
        localContentRecord.putString("description", fields.translatedString("description"));
        localContentRecord.putLong("catalog_id", localRawRecord.optLong("catalog_id"));
        localContentRecord.putDouble("focal_length", localRawRecord.getDouble("focal_length"));
        localContentRecord.putDouble("sensor_height", localRawRecord.getDouble("sensor_height"));
        localContentRecord.putDouble("position_x", localRawRecord.getDouble("position_x"));
        localContentRecord.putDouble("position_y", localRawRecord.getDouble("position_y"));
        localContentRecord.putDouble("position_z", localRawRecord.getDouble("position_z"));
        localContentRecord.putDouble("rotation_w", localRawRecord.getDouble("rotation_w"));
        localContentRecord.putDouble("rotation_x", localRawRecord.getDouble("rotation_x"));
        localContentRecord.putDouble("rotation_y", localRawRecord.getDouble("rotation_y"));
        localContentRecord.putDouble("rotation_z", localRawRecord.getDouble("rotation_z"));
        localContentRecord.putDouble("position", fields.getDouble("position"));
        localArrayList.add(localContentRecord);
        return new TableData("server_captures", localArrayList);
      }
      case 24:
      {
        // Builds one tags row with _id, translated name, catalog_id and position.
        RawRecord localRawRecord = (RawRecord)paramObject;
        int i = TagsTable.VERSION;
        ContentRecord localContentRecord = new ContentRecord();
        ArrayList<ContentRecord> localArrayList = new ArrayList<>();
        CompanyTableBase.Companion factory = CompanyTableBase.Companion;
        CompanyTableBase.TranslatedValues fields = CompanyTableBase.Companion.createTranslated(localRawRecord, null, false);
        localContentRecord.putLong("_id", localRawRecord.optLong("id"));
        localContentRecord.putString("name", fields.translatedString("name"));
        localContentRecord.putLong("catalog_id", localRawRecord.optLong("catalog_id"));
        localContentRecord.putDouble("position", fields.getDouble("position"));
        localArrayList.add(localContentRecord);
        return new TableData("tags", localArrayList);
      }
      case 25:
        // Cases 25 to 27 and the default branch each delegate to a helper above that returns a
        // single TableData.
        return toThemeLinksPayload(paramObject);
      case 26:
        return toTrendsPayload(paramObject);
      case 27:
        return toTempRawDataPayload(paramObject);
      // Reached by index 28 and by any index without its own case.
      default:
        return toAccessoryCategoriesPayload(paramObject);
    }
  }
}
