/*
 * Converts server data into local SQL row batches and does a few related conversions, with the
 * integer kind given at construction choosing which branch apply runs. Callers use the public
 * constants; each one runs its input through apply, which casts the input to the type that branch
 * expects and returns a value shaped for the next reactive step. Most branches read fields from a
 * RawRecord, sometimes through the translated values built by CompanyTableBase, and copy them
 * under local column names into one ContentRecord. That record is wrapped in a TableData named
 * after the target table. Two branches emit a Flowable of two TableData so a parent row and its
 * child rows travel together; the others build records, dates, chooser groups, streams, an API
 * call or a file-deletion count.
 */
package app.catalog.ui;

import app.accessories.AccessoryTable;
import app.accessories.ShadeTable;
import app.api.Api;
import app.cache.DataCache;
import app.configurator2.ChooserGroup;
import app.configurator2.ChooserScreen;
import app.database.tables.AssemblyFamilyTable;
import app.database.tables.AssemblyLocationTable;
import app.database.tables.AssemblyThemeLinkTable;
import app.database.tables.CatalogAccess;
import app.database.tables.CategoryTable;
import app.database.tables.CollectionTable;
import app.database.tables.CompanyTableBase;
import app.database.tables.FurnitureTypes;
import app.database.tables.HomepageCache;
import app.database.tables.OptionItemCache;
import app.database.tables.PredefinedProjectCache;
import app.database.tables.StructuresTable;
import app.database.tables.ThemeTable;
import app.database.tables.UserInfoTable;
import app.datalayer.DataLayerRegistry;
import app.download.JsonsHandler;
import accessories.AutologinProvider;
import accessories.ServerCaptureMapper;

import com.talrerel.quadenix.android.TalrerelApplication;
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogCategoryChildFragment;
import com.talrerel.quadenix.android.api.ApiService;
import com.talrerel.quadenix.core.model.application.Model;
import com.talrerel.quadenix.core.model.enums.SortingOrder;
import com.talrerel.quadenix.core.model.enums.api.APIEndpoint;
import com.talrerel.quadenix.core.model.enums.application.Strings;
import com.talrerel.quadenix.core.model.enums.assembly.LocationOrientation;
import com.talrerel.quadenix.core.model.enums.assembly.LocationType;
import com.talrerel.quadenix.core.model.enums.category.ParametricEntryPoint;
import com.talrerel.quadenix.core.model.enums.shades.ShadeOpacityStyle;
import com.talrerel.quadenix.core.model.enums.shades.ShadeRotationStyle;
import com.talrerel.quadenix.core.model.enums.typing.AccessoryClassifier;
import com.talrerel.quadenix.core.model.enums.typing.ShadeClassifier;
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall;
import com.talrerel.quadenix.core.model.objects.server.AssemblyTags;
import com.talrerel.quadenix.core.model.objects.server.Date;
import com.talrerel.quadenix.core.model.objects.server.Structure;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import formatting.ConfigChoiceFormatter;

import app.photo.PhotoStyle;

import app.datalayer.sql.ContentRecord;
import app.datalayer.sql.RawRecord;
import app.datalayer.sql.TableData;

/**
 * A function whose behaviour depends on its kind: most kinds map a raw server record
 * to the [TableData] rows of a local table, a few perform related conversions.
 */
public final class EntityMapper<T, R>
    implements
        io.reactivex.rxjava3.functions.Function<T, R>
{
    /**
     * Maps a list of categories to their server captures.
     */
    public static final EntityMapper CATEGORIES_TO_CAPTURES = new EntityMapper( 0 );
    /**
     * Wraps a content map in a [RawRecord].
     */
    public static final EntityMapper TO_RAW_RECORD = new EntityMapper( 1 );
    /**
     * Wraps a content map in a [RawRecord].
     */
    public static final EntityMapper TO_RAW_RECORD_SECOND = new EntityMapper( 2 );
    /**
     * Maps a record holding a "date" to a [Date].
     */
    public static final EntityMapper TO_DATE = new EntityMapper( 3 );
    /**
     * Map [ApiService] to a call to `downloadCompleteEvent`.
     */
    public static final EntityMapper SECURITY_DOWNLOAD_COMPLETE = new EntityMapper( 4 );
    /**
     * Map themes list to a chooser group.
     */
    public static final EntityMapper THEMES_TO_CHOOSER_GROUP = new EntityMapper( 5 );
    /**
     * Map a list to a buffered flowable.
     */
    public static final EntityMapper LIST_TO_FLOWABLE = new EntityMapper( 6 );
    /**
     * to sql row for assembly_configuration table.
     */
    public static final EntityMapper<RawRecord, TableData> ASSEMBLY_CONFIGURATION_ROW = new EntityMapper<>( 7 );
    /**
     * to sql row for assembly_link table.
     */
    public static final EntityMapper<RawRecord, TableData> ASSEMBLY_LINK_ROW = new EntityMapper<>( 8 );
    /**
     * to sql row for assembly_locations table.
     */
    public static final EntityMapper<RawRecord, TableData> ASSEMBLY_LOCATION_ROW = new EntityMapper<>( 9 );
    /**
     * to sql row for assembly_theme_links table.
     */
    public static final EntityMapper<RawRecord, TableData> ASSEMBLY_THEME_LINK_ROW = new EntityMapper<>( 10 );
    /**
     * to sql row for catalog configuration
     */
    public static final EntityMapper<RawRecord, TableData> CATALOG_CONFIGURATION_ROW = new EntityMapper<>( 11 );
    /**
     * to sql row for lang link
     */
    public static final EntityMapper<RawRecord, TableData> CATALOG_LANG_LINK_ROW = new EntityMapper<>( 12 );
    /**
     * to sql row for category
     */
    public static final EntityMapper<RawRecord, TableData> CATEGORY_ROW = new EntityMapper<>( 13 );
    /**
     * to sql row for capture category link
     */
    public static final EntityMapper<RawRecord, TableData> CATEGORY_CAPTURE_LINK_ROW = new EntityMapper<>( 14 );
    /**
     * to sql row for collection.
     */
    public static final EntityMapper<RawRecord, TableData> COLLECTION_ROW = new EntityMapper<>( 15 );
    /**
     *  to sql row for furniture video link
     */
    public static final EntityMapper<RawRecord, TableData> FURNITURE_VIDEO_ROW = new EntityMapper<>( 16 );
    /**
     * to sql rows for homepages and their shortcuts
     */
    public static final EntityMapper<RawRecord, io.reactivex.rxjava3.core.Flowable<TableData>> HOMEPAGE_ROWS = new EntityMapper<>( 17 );
    /**
     * to sql row for option item
     */
    public static final EntityMapper<RawRecord, TableData> OPTION_ITEM_ROW = new EntityMapper<>( 18 );
    /**
     * to sql rows for point of information and its links
     */
    public static final EntityMapper<RawRecord, io.reactivex.rxjava3.core.Flowable<TableData>> POINT_OF_INFORMATION_ROWS = new EntityMapper<>( 19 );
    /**
     * to sql row for predefined project
     */
    public static final EntityMapper<RawRecord, TableData> PREDEFINED_PROJECT_ROW = new EntityMapper<>( 20 );
    /**
     * to sql row for Structure
     */
    public static final EntityMapper<RawRecord, TableData> STRUCTURE_ROW = new EntityMapper<>( 21 );
    /**
     * to sql row for Theme
     */
    public static final EntityMapper<RawRecord, TableData> THEME_ROW = new EntityMapper<>( 22 );
    /**
     * to sql row for User info
     */
    public static final EntityMapper<RawRecord, TableData> USER_INFO_ROW = new EntityMapper<>( 23 );
    /**
     * to sql row for video
     */
    public static final EntityMapper<RawRecord, TableData> VIDEO_ROW = new EntityMapper<>( 24 );
    /**
     * Deletes a file, giving 1 when it was deleted and 0 otherwise.
     */
    public static final EntityMapper DELETE_FILE = new EntityMapper( 25 );

    /** to sql row for accessory */
    public static final EntityMapper<RawRecord, TableData> ACCESSORY_ROW = new EntityMapper<>( 26 );

    /** to sql row for shade */
    public static final EntityMapper<RawRecord, TableData> SHADE_ROW = new EntityMapper<>( 27 );

    /** to sql row for shade category link */
    public static final EntityMapper<RawRecord, TableData> SHADE_CATEGORY_LINK_ROW = new EntityMapper<>( 28 );

    /**
     * Selects the branch in apply; values 0 to 27 each have their own case, and every other value,
     * 28 included, falls into the default shade-category-link branch.
     */
    public final int kind;

    /**
     * Creates a mapper for the given kind without checking it, so an out-of-range kind does not
     * fail here and behaves like the default branch when applied.
     */
    public EntityMapper( int kind )
    {
        this.kind = kind;
    }

    /**
     * Dispatches on kind and casts the untyped input to the type that branch needs, so feeding a
     * constant the wrong input type throws ClassCastException rather than failing at compile time,
     * because most constants are declared raw. Each branch builds a fresh result and writes only
     * into local objects, apart from the file deletion in kind 25. Table-row branches return a
     * TableData holding zero or one ContentRecord, the homepage and point-of-information branches
     * return a Flowable of two TableData, and the rest return the converted object.
     */
    @Override
    public final Object apply( Object input )
    {
        // The case labels must stay in step with the numbers passed to the constructors of the
        // public constants above; renumbering one side without the other silently routes input to
        // a different table.
        switch ( this.kind )
        {
            // Delegates the whole list to the mapper registered for server captures and returns
            // whatever that mapper produces.
            case 0:
                {
                    final List categories = (List) input;
                    CatalogCategoryChildFragment.Companion companion = CatalogCategoryChildFragment.Companion;
                    Objects.requireNonNull( DataLayerRegistry.Companion );
                    // The registry singleton must already be set up; the Kotlin null check throws
                    // NullPointerException if getInstance returns null.
                    final DataLayerRegistry registry = DataLayerRegistry.getInstance();
                    kotlin.jvm.internal.Intrinsics.checkNotNull( registry );
                    // The layer registered for SERVER_CAPTURES is cast to ServerCaptureMapper, so
                    // registering any other type for that key makes this branch throw
                    // ClassCastException.
                    final ServerCaptureMapper serverCaptureMapper = (ServerCaptureMapper) registry.getLayer( DataLayerRegistry.DataLayerType.SERVER_CAPTURES );
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue( categories, "categories" );
                    return serverCaptureMapper.map( categories );
                }
            // Wraps the incoming content map in a RawRecord with its flag set to true; a null map
            // makes the Kotlin check throw NullPointerException carrying the label "content".
            case 1:
                {
                    final Map map = (Map) input;
                    Api api = Api.INSTANCE;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue( map, "content" );
                    return new RawRecord( map, true );
                }
            // Behaves exactly like kind 1 and gives a RawRecord over the map with the flag set to
            // true.
            case 2:
                {
                    final Map map2 = (Map) input;
                    Api api = Api.INSTANCE;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue( map2, "content" );
                    return new RawRecord( map2, true );
                }
            // Reads the "date" field as a Long and turns it into a Date; a record without that
            // field fails the Kotlin null check with NullPointerException.
            case 3:
                {
                    final RawRecord record = (RawRecord) input;
                    Api api = Api.INSTANCE;
                    final Long date = record.findLong( "date" );
                    kotlin.jvm.internal.Intrinsics.checkNotNull( date );
                    // Unboxes the checked Long so the Date is built from a primitive; for example
                    // a stored value of 1500 becomes new Date(1500).
                    long n = date;
                    return new Date( n );
                }
            // Builds the download-complete call on the given ApiService, aimed at the security
            // endpoint's URL and tagged with the application's current language.
            case 4:
                {
                    final ApiService service = (ApiService) input;
                    Api api = Api.INSTANCE;
                    // The URL comes from the downloader's registered info for
                    // APIEndpoint.SECURITY; if no direct call is available the null check throws,
                    // so that endpoint has to be registered before this mapper runs.
                    final ApiCall directCall = JsonsHandler.downloader.infoOf( APIEndpoint.SECURITY ).directCall();
                    kotlin.jvm.internal.Intrinsics.checkNotNull( directCall );
                    final String url = directCall.url;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue( url, "CacheDownloader.infoOf(A\u2026URITY).directCall()!!.url" );
                    // The returned value is whatever downloadCompleteEvent yields; this branch
                    // makes no network call itself, only builds and returns the call object.
                    return service.downloadCompleteEvent( url, TalrerelApplication.application.getLanguage() );
                }
            // Wraps a list of themes in a single chooser group that holds one screen entry
            // containing every theme.
            case 5:
                {
                    final List themeList = (List) input;
                    // Both entries are freshly created, so the sub-category check below runs
                    // against a new screen entry's initial list.
                    final ChooserGroup.Entry group = new ChooserGroup.Entry();
                    final ChooserScreen.Entry category = new ChooserScreen.Entry();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue( themeList, "themeList" );
                    if ( !category.subCategories.isEmpty() )
                    {
                        System.err.println( "Cannot add child item to part chooser category : this category already contains sub-categories" );
                    }
                    // All themes go into the one screen entry in list order; an empty list
                    // produces a group whose only entry has no items.
                    category.items.addAll( themeList );
                    // The group carries no title; only its single entry is added.
                    group.title = null;
                    group.entries.add( category );
                    return group;
                }
            // Turns a list into a Flowable that emits each element in list order and then
            // completes.
            case 6:
                {
                    final List list = (List) input;
                    // The emitter loop runs on subscription, so each subscriber re-walks the same
                    // list; elements are sent without checking downstream requests.
                    final io.reactivex.rxjava3.core.FlowableOnSubscribe source = emitter -> { for ( Object element : list ) emitter.onNext( element ); emitter.onComplete(); };
                    // BUFFER keeps elements that downstream has not yet requested in an unbounded
                    // queue instead of dropping them or signalling an error.
                    final io.reactivex.rxjava3.core.BackpressureStrategy mode = io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER;
                    int bufferSize = io.reactivex.rxjava3.core.Flowable.bufferSize();
                    Objects.requireNonNull( mode, "mode is null" );
                    // Flowable.create takes the source and the backpressure mode; nothing is
                    // emitted until something subscribes.
                    return io.reactivex.rxjava3.core.Flowable.create(source, mode);
                }
            // Maps one accessory-configuration record to a row of the assembly_configuration
            // table; server keys with the accessorization_ prefix become plain assembly_id and
            // location_id columns.
            case 7:
                {
                    final RawRecord accessoryConfiguration = (RawRecord) input;
                    final int version = AssemblyFamilyTable.VERSION;
                    final ArrayList<ContentRecord> items = new ArrayList<>();
                    final ContentRecord item = new ContentRecord();
                    item.longs.put( "_id", accessoryConfiguration.findLong( "id" ) );
                    item.longs.put( "assembly_id", accessoryConfiguration.findLong( "accessorization_assembly_id" ) );
                    item.longs.put( "location_id", accessoryConfiguration.findLong( "accessorization_location_id" ) );
                    // Each flag defaults to false when the server omits it, except m_t and l_t_s_t
                    // further down, which default to true.
                    item.booleans.put( "override", accessoryConfiguration.findBoolean( "override", false ) );
                    item.booleans.put( "filterable", accessoryConfiguration.findBoolean( "filterable", false ) );
                    item.booleans.put( "auto_apply_everywhere", accessoryConfiguration.findBoolean( "auto_apply_everywhere", false ) );
                    item.booleans.put( "auto_add", accessoryConfiguration.findBoolean( "auto_add", false ) );
                    // The server's "deletable" field is stored under the local column name
                    // "removable".
                    item.booleans.put( "removable", accessoryConfiguration.findBoolean( "deletable", false ) );
                    item.booleans.put( "rotatable", accessoryConfiguration.findBoolean( "rotatable", false ) );
                    // The server's "follow_rotation" field is stored as "allow_parent_rotation".
                    item.booleans.put( "allow_parent_rotation", accessoryConfiguration.findBoolean( "follow_rotation", false ) );
                    item.booleans.put( "allow_shade_panel", accessoryConfiguration.findBoolean( "allow_shade_panel", false ) );
                    // These two columns default to true, so a record without master_target or
                    // link_to_similar_targets is treated as having them enabled.
                    item.booleans.put( "m_t", accessoryConfiguration.findBoolean( "master_target", true ) );
                    item.booleans.put( "l_t_s_t", accessoryConfiguration.findBoolean( "link_to_similar_targets", true ) );
                    items.add( item );
                    return new TableData( "assembly_configuration", items );
                }
            // Maps one accessory-link record to an assembly_link row that joins an assembly, a
            // location and an accessory; missing ids are stored as whatever findLong returns.
            case 8:
                {
                    final RawRecord accessoryLink = (RawRecord) input;
                    final int version = AssemblyFamilyTable.VERSION;
                    final ArrayList<ContentRecord> items = new ArrayList<>();
                    final ContentRecord item = new ContentRecord();
                    item.longs.put( "_id", accessoryLink.findLong( "id" ) );
                    item.longs.put( "assembly_id", accessoryLink.findLong( "accessorization_assembly_id" ) );
                    item.longs.put( "location_id", accessoryLink.findLong( "accessorization_location_id" ) );
                    item.longs.put( "accessory_id", accessoryLink.findLong( "accessory_id" ) );
                    items.add( item );
                    return new TableData( "assembly_link", items );
                }
            // Maps one location record to an assembly_locations row; a location whose type cannot
            // be resolved produces a TableData with no rows rather than failing the stream.
            case 9:
                {
                    final RawRecord location = (RawRecord) input;
                    final int version = AssemblyLocationTable.VERSION;
                    final ArrayList<ContentRecord> items = new ArrayList<>();
                    String locationType;
                    try
                    {
                        // The server type is normalised through LocationType, so the stored value
                        // is the enum's own server value rather than the raw string.
                        locationType = LocationType.safeFromValue( location.getString( "location_type" ) ).serverValue();
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue( locationType, "safeFromValue(location.a\u2026ion_type\")).serverValue()" );
                    }
                    catch ( IllegalArgumentException ignored )
                    {
                        // unknown location type: no row
                        return new TableData( "assembly_locations", items );
                    }
                    // Translated values supply the name, config target, guidance texts and
                    // position, while id, internal id, tags, visibility and orientation are read
                    // directly from the raw record.
                    final CompanyTableBase.TranslatedValues translations = CompanyTableBase.Companion.createTranslated(location, null, false);
                    final ContentRecord item = new ContentRecord();
                    item.putLong( "_id", location.findLong( "id" ) );
                    item.putString( "location_type", locationType );
                    item.putString( "name", translations.findString( "name" ) );
                    // A null config target is stored as null; otherwise its parts are rejoined
                    // below.
                    final String configTarget = translations.findString( "config_target" );
                    List parts;
                    String joinedTarget;
                    // The assignment inside the condition keeps the split result for the join; the
                    // else branch covers both a null target and a null split result.
                    if ( configTarget != null && ( parts = kotlin.text.StringsKt.split( configTarget, new char[] {}, false, 0 ) ) != null )
                    {
                        // Parts are rendered through ConfigChoiceFormatter.Part.TO_STRING and
                        // joined with "|" with no prefix, suffix or truncation (limit -1); for two
                        // parts rendered as A and B the column holds "A|B".
                        joinedTarget = kotlin.collections.CollectionsKt.joinToString(parts, "|", "", "", -1, "...", ConfigChoiceFormatter.Part.TO_STRING);
                    }
                    else
                    {
                        joinedTarget = null;
                    }
                    item.putString( "config_target", joinedTarget );
                    item.putString( "guidance", translations.findString( "guidance" ) );
                    // The server key is "zone_guidance" while the column is "zones_guidance".
                    item.putString( "zones_guidance", translations.findString( "zone_guidance" ) );
                    final String internalId = location.findString( "internal_id" );
                    item.putString( "internal_id", internalId );
                    // The tag list is flattened into one string by AssemblyTags.tagsToString
                    // before storage.
                    item.putString( "tags", AssemblyTags.tagsToString( location.findList( "tags" ) ) );
                    item.putDouble( "position", translations.getDouble( "position" ) );
                    // Recap visibility defaults to true when the server omits is_visible_in_recap.
                    item.putBoolean( "v_in_r", location.findBoolean( "is_visible_in_recap", true ) );
                    // The orientation lookup also receives the internal id read above, so the
                    // internal id has to be read before this line.
                    item.putString( "orientation", LocationOrientation.fromValue( location.findString( "orientation" ), internalId ).serverValue );
                    items.add( item );
                    return new TableData( "assembly_locations", items );
                }
            // Maps one theme-link record to an assembly_theme_links row, taking the theme from
            // accessorization_theme_id and the location from accessorization_location_id.
            case 10:
                {
                    final RawRecord themeLink = (RawRecord) input;
                    final int startIndex = AssemblyThemeLinkTable.START_INDEX;
                    final ArrayList<ContentRecord> items = new ArrayList<>();
                    final ContentRecord item = new ContentRecord();
                    item.longs.put( "_id", themeLink.findLong( "id" ) );
                    item.longs.put( "theme_id", themeLink.findLong( "accessorization_theme_id" ) );
                    item.longs.put( "location_id", themeLink.findLong( "accessorization_location_id" ) );
                    item.longs.put( "accessory_id", themeLink.findLong( "accessory_id" ) );
                    items.add( item );
                    return new TableData( "assembly_theme_links", items );
                }
            // Maps one catalog-configuration record to a catalog_configurations row; ids go
            // through findId while currency and cart URL come from the translated values.
            case 11:
                {
                    final RawRecord configuration = (RawRecord) input;
                    final int version = AssemblyFamilyTable.VERSION;
                    final ContentRecord item = new ContentRecord();
                    final ArrayList<ContentRecord> items = new ArrayList<>();
                    final CompanyTableBase.Companion companion = CompanyTableBase.Companion;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue( configuration, "configuration" );
                    // Translations are built from the whole record, so locale-dependent fields
                    // such as currency and cart_url are resolved there and not on the raw record.
                    final CompanyTableBase.TranslatedValues translations = CompanyTableBase.Companion.createTranslated(configuration, null, false);
                    item.longs.put( "_id", configuration.findId( "id" ) );
                    item.longs.put( "catalog_id", configuration.findId( "catalog_id" ) );
                    item.putString( "currency", translations.findString( "currency" ) );
                    item.putString( "cart_url", translations.findString( "cart_url" ) );
                    items.add( item );
                    return new TableData( "catalog_configurations", items );
                }
            // Maps one language-link record to a catalog_lang_links row; the three main ids use
            // findId, while the fallback language uses findLong.
            case 12:
                {
                    final RawRecord langLink = (RawRecord) input;
                    final int version = AssemblyFamilyTable.VERSION;
                    final ContentRecord item = new ContentRecord();
                    final ArrayList<ContentRecord> items = new ArrayList<>();
                    item.longs.put( "_id", langLink.findId( "id" ) );
                    item.longs.put( "catalog_id", langLink.findId( "catalog_id" ) );
                    item.longs.put( "lang_id", langLink.findId( "lang_id" ) );
                    item.longs.put( "fallback_lang_id", langLink.findLong( "fallback_lang_id" ) );
                    items.add( item );
                    return new TableData( "catalog_lang_links", items );
                }
            // Maps one category record to a categories row, mixing translated text fields with raw
            // ids, flags and enum-normalised strings.
            case 13:
                {
                    final RawRecord category = (RawRecord) input;
                    final int version = CategoryTable.version;
                    final ContentRecord item = new ContentRecord();
                    final ArrayList<ContentRecord> items = new ArrayList<>();
                    final CompanyTableBase.Companion companion = CompanyTableBase.Companion;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue( category, "category" );
                    // Name, short name and URL are taken from the translated values; reference and
                    // subtitle are read from the raw record.
                    final CompanyTableBase.TranslatedValues translations = CompanyTableBase.Companion.createTranslated(category, null, false);
                    item.longs.put( "_id", category.findLong( "id" ) );
                    item.longs.put( "parent_id", category.findLong( "parent_id" ) );
                    item.putString( "name", translations.findString( "name" ) );
                    item.putString( "reference", category.findString( "reference" ) );
                    // Each has_* flag and main_category default to false when the server leaves
                    // them out.
                    item.booleans.put( "has_furnitures", category.findBoolean( "has_furnitures", false ) );
                    item.booleans.put( "has_captures", category.findBoolean( "has_captures", false ) );
                    item.booleans.put( "has_predefined_projects", category.findBoolean( "has_predefined_projects", false ) );
                    item.booleans.put( "main_category", category.findBoolean( "main_category", false ) );
                    item.longs.put( "catalog_id", category.findLong( "catalog_id" ) );
                    // The stored position comes from the server's "position2" field, not
                    // "position".
                    item.longs.put( "position", category.findLong( "position2" ) );
                    item.putString( "short_name", translations.findString( "short_name" ) );
                    item.putString( "subtitle", category.findString( "subtitle" ) );
                    // PARENT_POLICY's server value serves as the default when photo_scale_policy
                    // is missing, and the Kotlin check throws if that server value is null.
                    final String parentPolicy = PhotoStyle.PARENT_POLICY.serverValue();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue( parentPolicy, "PARENT_POLICY.serverValue()" );
                    // Whatever string is found goes through PhotoStyle.safeFromValue and back to
                    // serverValue, so the column holds the enum's canonical value.
                    item.putString( "photo_style", PhotoStyle.safeFromValue( category.findStringOrDefault( "photo_scale_policy", parentPolicy ) ).serverValue() );
                    // The entry point string may be null here; it is handed to
                    // ParametricEntryPoint.safeFromValue unchanged.
                    item.putString( "parametric_entry_point", ParametricEntryPoint.safeFromValue( category.findString( "parametric_entry_point" ) ).serverValue() );
                    // A missing children_order is passed to SortingOrder.safeFromValue as an empty
                    // string, and the column stores whatever server value that lookup returns.
                    item.putString( "children_order", SortingOrder.safeFromValue( category.findStringOrDefault( "children_order", "" ) ).serverValue() );
                    item.putString( "url", translations.findString( "url" ) );
                    items.add( item );
                    return new TableData( "categories", items );
                }
            // Maps one capture-category link to a category_capture_links row holding its own id,
            // the category id and the capture id.
            case 14:
                {
                    final RawRecord captureCategoryLink = (RawRecord) input;
                    final int version = AssemblyFamilyTable.VERSION;
                    final ContentRecord item = new ContentRecord();
                    final ArrayList<ContentRecord> items = new ArrayList<>();
                    item.longs.put( "_id", captureCategoryLink.findLong( "id" ) );
                    item.longs.put( "category_id", captureCategoryLink.findLong( "category_id" ) );
                    item.longs.put( "capture_id", captureCategoryLink.findLong( "capture_id" ) );
                    items.add( item );
                    return new TableData( "category_capture_links", items );
                }
            // Maps one collection record to a collections row.
            case 15:
                {
                    final RawRecord collection = (RawRecord) input;
                    final int version = CollectionTable.version;
                    final ArrayList<ContentRecord> items = new ArrayList<>();
                    final ContentRecord item = new ContentRecord();
                    final CompanyTableBase.Companion companion = CompanyTableBase.Companion;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue( collection, "collection" );
                    final CompanyTableBase.TranslatedValues translations = CompanyTableBase.Companion.createTranslated(collection, null, false);
                    item.longs.put( "_id", collection.findLong( "id" ) );
                    item.longs.put( "catalog_id", collection.findId( "catalog_id" ) );
                    // The name comes from getStringOrEmpty and the reference defaults to "", so
                    // these columns do not take nulls from missing server fields, unlike the other
                    // text columns.
                    item.putString( "name", translations.getStringOrEmpty( "name" ) );
                    item.putString( "reference", collection.findStringOrDefault( "reference", "" ) );
                    item.putString( "observation", collection.findString( "observation" ) );
                    // The server key is the plural "technical_informations" while the column is
                    // "technical_information".
                    item.putString( "technical_information", translations.findString( "technical_informations" ) );
                    item.putString( "technical_description", collection.findString( "technical_description" ) );
                    item.putString( "style", collection.findString( "style" ) );
                    item.longs.put( "provider_id", collection.findLong( "provider_id" ) );
                    item.putString( "provider_name", collection.findString( "provider_name" ) );
                    item.putString( "designer_name", collection.findString( "designer_name" ) );
                    item.putString( "congres", collection.findString( "congres" ) );
                    // Both active and web_sending default to false.
                    item.booleans.put( "active", collection.findBoolean( "active", false ) );
                    item.booleans.put( "web_sending", collection.findBoolean( "web_sending", false ) );
                    items.add( item );
                    return new TableData( "collections", items );
                }
            // Maps one furniture-video link to a fur_vid_link row, storing furniture_id as f_id
            // and video_id as v_id.
            case 16:
                {
                    final RawRecord furnitureVideo = (RawRecord) input;
                    final int version = FurnitureTypes.VERSION;
                    final ArrayList<ContentRecord> items = new ArrayList<>();
                    final ContentRecord item = new ContentRecord();
                    item.longs.put( "_id", furnitureVideo.findLong( "id" ) );
                    item.longs.put( "f_id", furnitureVideo.findLong( "furniture_id" ) );
                    item.longs.put( "v_id", furnitureVideo.findLong( "video_id" ) );
                    items.add( item );
                    return new TableData( "fur_vid_link", items );
                }
            // Maps one homepage record to two tables: a single homepages row and one
            // homepage_shortcuts row for each entry of its "shortcuts" list.
            case 17:
                {
                    final RawRecord homepage = (RawRecord) input;
                    final int version = HomepageCache.VERSION;
                    final ArrayList<ContentRecord> shortcutItems = new ArrayList<>();
                    final ArrayList<ContentRecord> homepageItems = new ArrayList<>();
                    final ContentRecord item = new ContentRecord();
                    item.longs.put( "_id", homepage.findLong( "id" ) );
                    // Position is read with findId while the homepage id uses findLong.
                    item.longs.put( "position", homepage.findId( "position" ) );
                    item.putString( "name", homepage.findString( "name" ) );
                    homepageItems.add( item );
                    // The nested list is read straight from the raw values map; a missing key
                    // yields null, which the loop below treats as an empty list.
                    final List shortcuts = (List) homepage.values.get( "shortcuts" );
                    // Each element is cast to Map, so a shortcut that is not an object makes the
                    // branch throw ClassCastException.
                    for ( Object shortcutMap : shortcuts == null ? kotlin.collections.CollectionsKt.emptyList() : shortcuts )
                    {
                        final ContentRecord record = new ContentRecord();
                        // Each shortcut map is wrapped in its own RawRecord, with the flag set to
                        // false, so that it can be read and translated like a top-level record.
                        final RawRecord shortcut = new RawRecord( (Map) shortcutMap, false );
                        final CompanyTableBase.TranslatedValues translations = CompanyTableBase.Companion.createTranslated(shortcut, null, false);
                        record.putLong( "_id", shortcut.findLong( "id" ) );
                        record.putString( "title", translations.findString( "title" ) );
                        record.putString( "subtitle", translations.findString( "subtitle" ) );
                        final String fitCenter = PhotoStyle.FIT_CENTER.serverValue();
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue( fitCenter, "FIT_CENTER.serverValue()" );
                        // A missing photo_scale_policy defaults to FIT_CENTER, and any value is
                        // normalised through PhotoStyle, so for example an absent field is stored
                        // as FIT_CENTER's server value.
                        record.putString( "photo_scale_policy", PhotoStyle.safeFromValue( shortcut.findStringOrDefault( "photo_scale_policy", fitCenter ) ).serverValue() );
                        record.putLong( "homepage_id", shortcut.findLong( "homepage_id" ) );
                        record.putLong( "category_id", shortcut.findLong( "category_id" ) );
                        // Shortcuts without a type are stored as the CATEGORY type's server value.
                        record.putString( "type", shortcut.findStringOrDefault( "type", com.talrerel.quadenix.core.model.objects.server.HomePageShortcut.ShortcutType.CATEGORY.serverValue() ) );
                        record.putLong( "furniture_id", shortcut.findLong( "furniture_id" ) );
                        record.putString( "target_reference", shortcut.findString( "target_reference" ) );
                        shortcutItems.add( record );
                    }
                    // The Flowable emits the homepages data before the shortcuts data; with three
                    // shortcuts that means one TableData of one row and then one of three rows.
                    return io.reactivex.rxjava3.core.Flowable.fromArray( new TableData[] { new TableData( "homepages", homepageItems ), new TableData( "homepage_shortcuts", shortcutItems ) } );
                }
            // Maps one option-item record to an option_items row; link_type defaults to an empty
            // string, while the other text fields may be null.
            case 18:
                {
                    final RawRecord optionItem = (RawRecord) input;
                    final int version = OptionItemCache.VERSION;
                    final ContentRecord item = new ContentRecord();
                    final ArrayList<ContentRecord> items = new ArrayList<>();
                    item.longs.put( "_id", optionItem.findLong( "id" ) );
                    item.putString( "link_type", optionItem.findStringOrDefault( "link_type", "" ) );
                    item.putString( "furniture_reference", optionItem.findString( "furniture_reference" ) );
                    item.putString( "item_reference", optionItem.findString( "item_reference" ) );
                    item.putString( "item_categories", optionItem.findString( "item_categories" ) );
                    items.add( item );
                    return new TableData( "option_items", items );
                }
            // Maps one point-of-information record to a points_of_information row plus one
            // point_of_information_links row for each internal POI name.
            case 19:
                {
                    final RawRecord poi = (RawRecord) input;
                    final int version = CatalogAccess.VERSION;
                    final ArrayList<ContentRecord> items = new ArrayList<>();
                    final ArrayList<ContentRecord> linksItems = new ArrayList<>();
                    final ContentRecord item = new ContentRecord();
                    // The id must be present, and the Kotlin check throws otherwise, because the
                    // same unboxed value is written into every link row as
                    // point_of_information_id.
                    final Long id = poi.findLong( "id" );
                    kotlin.jvm.internal.Intrinsics.checkNotNull( id );
                    final long n = id;
                    final Long boxedId = n;
                    item.longs.put( "_id", boxedId );
                    item.putString( "name", poi.findString( "name" ) );
                    item.putString( "description", poi.findString( "description" ) );
                    item.longs.put( "catalog_id", poi.findLong( "catalog_id" ) );
                    items.add( item );
                    // A missing internal_pois list is handled as empty, giving a links TableData
                    // with no rows.
                    final List internalPois = (List) poi.values.get( "internal_pois" );
                    for ( Object internalPoi : internalPois == null ? kotlin.collections.CollectionsKt.emptyList() : internalPois )
                    {
                        final ContentRecord link = new ContentRecord();
                        link.putLong( "point_of_information_id", n );
                        // Each list element is cast to String; for id 7 and the list ["a", "b"]
                        // two link rows (7, "a") and (7, "b") are produced.
                        link.putString( "internal_poi", (String) internalPoi );
                        linksItems.add( link );
                    }
                    // The main row is emitted before its links, in the same two-step form as the
                    // homepage branch.
                    return io.reactivex.rxjava3.core.Flowable.fromArray( new TableData[] { new TableData( "points_of_information", items ), new TableData( "point_of_information_links", linksItems ) } );
                }
            // Maps one predefined-project record to a predefined_projects row holding id, catalog
            // id and reference.
            case 20:
                {
                    final RawRecord predefinedProject = (RawRecord) input;
                    final int version = PredefinedProjectCache.VERSION;
                    final ContentRecord item = new ContentRecord();
                    final ArrayList<ContentRecord> items = new ArrayList<>();
                    item.longs.put( "_id", predefinedProject.findLong( "id" ) );
                    item.longs.put( "catalog_id", predefinedProject.findLong( "catalog_id" ) );
                    item.putString( "reference", predefinedProject.findString( "reference" ) );
                    items.add( item );
                    return new TableData( "predefined_projects", items );
                }
            // Maps one structure record to a structures row, packing the placement and movement
            // booleans into two integer flag columns.
            case 21:
                {
                    final RawRecord structure = (RawRecord) input;
                    final int version = StructuresTable.VERSION;
                    final ContentRecord item = new ContentRecord();
                    final ArrayList<ContentRecord> structuresItems = new ArrayList<>();
                    final CompanyTableBase.Companion companion = CompanyTableBase.Companion;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue( structure, "structure" );
                    // Translated values provide the name and price; the remaining fields are read
                    // from the raw record.
                    final CompanyTableBase.TranslatedValues translations = CompanyTableBase.Companion.createTranslated(structure, null, false);
                    item.longs.put( "_id", structure.findLong( "id" ) );
                    item.putString( "name", translations.findString( "name" ) );
                    item.doubles.put( "price", translations.getDouble( "price" ) );
                    item.longs.put( "catalog_id", structure.findLong( "catalog_id" ) );
                    item.putString( "reference", structure.findString( "reference" ) );
                    item.doubles.put( "surface", structure.findDouble( "surface" ) );
                    final String opacityDefault = ShadeOpacityStyle.DEACTIVATED.serverValue();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue( opacityDefault, "DEACTIVATED.serverValue()" );
                    // A missing blackout_support falls back to DEACTIVATED's server value and is
                    // then normalised through ShadeOpacityStyle below.
                    final String opacityStyle = structure.findStringOrDefault( "blackout_support", opacityDefault );
                    final String rotationDefault = ShadeRotationStyle.DEACTIVATED.serverValue();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue( rotationDefault, "DEACTIVATED.serverValue()" );
                    // Likewise, a missing shade_rotation falls back to
                    // ShadeRotationStyle.DEACTIVATED before normalisation.
                    final String rotationStyle = structure.findStringOrDefault( "shade_rotation", rotationDefault );
                    item.putString( "opacity_style", ShadeOpacityStyle.safeFromValue( opacityStyle ).serverValue() );
                    item.putString( "rotation_style", ShadeRotationStyle.safeFromValue( rotationStyle ).serverValue() );
                    item.booleans.put( "is_room", structure.findBoolean( "is_room", false ) );
                    // Wall, floor and ceiling are combined into one support flag; the defaults are
                    // false, true and false, so a record with none of the three fields is treated
                    // as floor-supported.
                    final Integer support = Structure.dbSupportFlagFromBooleans( structure.findBoolean( "wall", false ), structure.findBoolean( "floor", true ), structure.findBoolean( "ceiling", false ) );
                    item.integers.put( "support", support );
                    // Move, elevate and rotate are combined into one transformation flag, with
                    // move defaulting to true and the other two to false.
                    final Integer transformation = Structure.dbTransformationFlagFromBooleans( structure.findBoolean( "move", true ), structure.findBoolean( "elevate", false ), structure.findBoolean( "rotate", false ) );
                    item.integers.put( "transformation", transformation );
                    item.booleans.put( "is_shelf", structure.findBoolean( "is_shelf", false ) );
                    item.booleans.put( "needs_shelf", structure.findBoolean( "need_shelf", false ) );
                    // Structures count toward dimensions unless included_in_dimensions is
                    // explicitly false.
                    item.booleans.put( "incl_in_dim", structure.findBoolean( "included_in_dimensions", true ) );
                    // The ext_clic column is always written as false in this branch, regardless of
                    // the record.
                    item.booleans.put( "ext_clic", Boolean.FALSE );
                    structuresItems.add( item );
                    return new TableData( "structures", structuresItems );
                }
            // Maps one theme record to a themes row, with the config choice rejoined in the same
            // way as a location's config target.
            case 22:
                {
                    final RawRecord theme = (RawRecord) input;
                    final int startIndex = ThemeTable.START_INDEX;
                    final ContentRecord item = new ContentRecord();
                    final ArrayList<ContentRecord> themeItems = new ArrayList<>();
                    final CompanyTableBase.Companion companion = CompanyTableBase.Companion;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue( theme, "theme" );
                    final CompanyTableBase.TranslatedValues translations = CompanyTableBase.Companion.createTranslated(theme, null, false);
                    item.longs.put( "_id", theme.findLong( "id" ) );
                    item.putString( "name", translations.findString( "name" ) );
                    item.putString( "reference", theme.findString( "reference" ) );
                    // Price uses findDouble here, while position uses getDouble below.
                    item.doubles.put( "price", translations.findDouble( "price" ) );
                    item.booleans.put( "is_default", theme.findBoolean( "is_default", false ) );
                    item.longs.put( "dressing_id", theme.findLong( "dressing_id" ) );
                    item.doubles.put( "position", translations.getDouble( "position" ) );
                    final String configChoice = translations.findString( "config_choice" );
                    List parts;
                    String joinedChoice;
                    // The split result is kept for the join in the same way as the location
                    // branch; a null config_choice gives a null column.
                    if ( configChoice != null && ( parts = kotlin.text.StringsKt.split( configChoice, new char[] {}, false, 0 ) ) != null )
                    {
                        joinedChoice = kotlin.collections.CollectionsKt.joinToString(parts, "|", "", "", -1, "...", ConfigChoiceFormatter.Part.TO_STRING);
                    }
                    else
                    {
                        joinedChoice = null;
                    }
                    // The joined config choice is stored under the short column name "cc".
                    item.putString( "cc", joinedChoice );
                    themeItems.add( item );
                    return new TableData( "themes", themeItems );
                }
            // Maps the user-info response to a single user_infos row that combines server fields
            // with local application state.
            case 23:
                {
                    final RawRecord userInfo = (RawRecord) input;
                    final int version = UserInfoTable.version;
                    final ContentRecord item = new ContentRecord();
                    // The server nests the user object under "user"; it is wrapped in its own
                    // RawRecord, with the flag false, so that its fields can be read.
                    final Map userRaw = userInfo.findMap( "user" );
                    final RawRecord user = new RawRecord( userRaw, false );
                    // The row id is always 1, so the table is meant to hold just this one user
                    // row.
                    final Long fixedId = 1L;
                    item.longs.put( "_id", fixedId );
                    item.longs.put( "server_id", user.findLong( "id" ) );
                    // The autologin email comes from AutologinProvider, not from the server
                    // record.
                    item.putString( "autolog_email", AutologinProvider.instance.getEmail() );
                    // Language and preview mode are read from the application Model at the time of
                    // mapping.
                    item.putString( "language", Model.instance().text( Strings.LANGUAGE_CODE ) );
                    item.booleans.put( "is_preview_mode", Model.controller().isPreviewModeEnabled() );
                    final List catalogs = (List) user.values.get( "catalogs" );
                    // only the first catalog access is stored
                    final Map firstCatalog = (Map) kotlin.collections.CollectionsKt.firstOrNull( catalogs == null ? kotlin.collections.CollectionsKt.emptyList() : catalogs );
                    if ( firstCatalog != null )
                    {
                        final RawRecord firstAccess = new RawRecord( firstCatalog, false );
                        final String serverUrl = firstAccess.findString( "external_server_url" );
                        // The external server URL is trimmed of surrounding whitespace before
                        // storage; a null URL stays null.
                        item.putString( "external_server_url", serverUrl == null ? null : kotlin.text.StringsKt.trim( (CharSequence) serverUrl ).toString() );
                        item.putString( "external_server_login", firstAccess.findString( "external_server_login" ) );
                        item.putString( "external_server_password", firstAccess.findString( "external_server_password" ) );
                        item.putString( "store_code", firstAccess.findString( "store_code" ) );
                        item.putString( "site_code", firstAccess.findString( "site_code" ) );
                    }
                    // The single row is wrapped in an immutable one-element list rather than an
                    // ArrayList.
                    final List rows = kotlin.collections.CollectionsKt.listOf( item );
                    return new TableData( "user_infos", rows );
                }
            // Maps one video record to a videos row with short column names c_id, ref and pos.
            case 24:
                {
                    final RawRecord video = (RawRecord) input;
                    final int version = AssemblyFamilyTable.VERSION;
                    final ContentRecord item = new ContentRecord();
                    final ArrayList<ContentRecord> videosItems = new ArrayList<>();
                    final CompanyTableBase.Companion companion = CompanyTableBase.Companion;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue( video, "theme" );
                    final CompanyTableBase.TranslatedValues translations = CompanyTableBase.Companion.createTranslated(video, null, false);
                    item.longs.put( "_id", video.findLong( "id" ) );
                    // The catalog id is read as a string from the translated values and stored in
                    // a string column.
                    item.putString( "c_id", translations.findString( "catalog_id" ) );
                    item.putString( "name", translations.findString( "name" ) );
                    item.putString( "ref", video.findString( "reference" ) );
                    item.doubles.put( "pos", translations.getDouble( "position" ) );
                    videosItems.add( item );
                    return new TableData( "videos", videosItems );
                }
            // Deletes the given file and returns a Long count: 1 when the file existed and delete
            // succeeded, 0 otherwise.
            case 25:
                {
                    final File file = (File) input;
                    final String cachedAutolog = DataCache.Companion.getCachedAutolog();
                    // Short-circuiting means delete is attempted only for an existing file; a
                    // missing file or a failed delete both give 0L, so the result can be summed to
                    // count removed files.
                    return file.exists() && file.delete() ? 1L : 0L;
                }
            // Maps one accessory record to an accessories row, the widest row in this mapper,
            // covering text, prices, dimensions, shade styles and flags.
            case 26:
                {
                    final RawRecord accessory = (RawRecord) input;
                    final int version = AccessoryTable.version;
                    final ContentRecord item = new ContentRecord();
                    final ArrayList<ContentRecord> items = new ArrayList<>();
                    final CompanyTableBase.Companion companion = CompanyTableBase.Companion;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue( accessory, "accessory" );
                    final CompanyTableBase.TranslatedValues translations = CompanyTableBase.Companion.createTranslated(accessory, null, false);
                    // The accessory id must be present, and the Kotlin check throws otherwise,
                    // before it is re-boxed and stored as _id.
                    final Long id = accessory.findLong( "id" );
                    kotlin.jvm.internal.Intrinsics.checkNotNull( id );
                    final Long boxedId = id.longValue();
                    item.longs.put( "_id", boxedId );
                    item.putString( "name", translations.findString( "name" ) );
                    item.putString( "description", translations.findString( "description" ) );
                    item.putString( "c_desc", translations.findString( "commercial_description" ) );
                    item.putString( "t_desc", translations.findString( "technical_description" ) );
                    item.putString( "p_advantages", translations.findString( "product_advantages" ) );
                    // Categories are read from the raw record and passed through
                    // ConfigChoiceFormatter.format; config_choice below is formatted the same way
                    // but comes from the translated values.
                    item.putString( "categories", ConfigChoiceFormatter.format( accessory.findString( "categories" ) ) );
                    // All price-like values, including ecotax, vat and the starting_* amounts, are
                    // taken from the translated values with findDouble.
                    item.doubles.put( "price", translations.findDouble( "price" ) );
                    item.doubles.put( "ecotax", translations.findDouble( "ecotax" ) );
                    item.doubles.put( "vat", translations.findDouble( "vat" ) );
                    item.putString( "ecom_c", translations.findString( "ecomobilier_code" ) );
                    item.doubles.put( "ecom", translations.findDouble( "ecomobilier" ) );
                    item.doubles.put( "cost_p", translations.findDouble( "cost_price" ) );
                    item.doubles.put( "st_p", translations.findDouble( "starting_price" ) );
                    item.doubles.put( "st_em", translations.findDouble( "starting_ecomobilier" ) );
                    item.doubles.put( "st_et", translations.findDouble( "starting_ecotax" ) );
                    item.doubles.put( "st_pr_p", translations.findDouble( "starting_promo_price" ) );
                    item.longs.put( "catalog_id", accessory.findLong( "catalog_id" ) );
                    item.putString( "reference", translations.findString( "reference" ) );
                    item.putString( "internal_reference", accessory.findString( "internal_reference" ) );
                    item.putString( "config_choice", ConfigChoiceFormatter.format( translations.findString( "config_choice" ) ) );
                    item.doubles.put( "surface", accessory.findDouble( "surface" ) );
                    final String opacityDefault = ShadeOpacityStyle.DEACTIVATED.serverValue();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue( opacityDefault, "DEACTIVATED.serverValue()" );
                    // The opacity and rotation styles use the same DEACTIVATED defaults and enum
                    // normalisation as the structure branch.
                    final String opacityStyle = accessory.findStringOrDefault( "blackout_support", opacityDefault );
                    final String rotationDefault = ShadeRotationStyle.DEACTIVATED.serverValue();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue( rotationDefault, "DEACTIVATED.serverValue()" );
                    final String rotationStyle = accessory.findStringOrDefault( "shade_rotation", rotationDefault );
                    item.putString( "opacity_style", ShadeOpacityStyle.safeFromValue( opacityStyle ).serverValue() );
                    item.putString( "rotation_style", ShadeRotationStyle.safeFromValue( rotationStyle ).serverValue() );
                    item.booleans.put( "incremental_anchor_id", accessory.findBoolean( "incremental_anchor_id", false ) );
                    item.doubles.put( "x", translations.findDouble( "x" ) );
                    item.doubles.put( "y", translations.findDouble( "y" ) );
                    item.doubles.put( "z", translations.findDouble( "z" ) );
                    // Server keys without an underscore, such as "volumechecker_x", are stored
                    // under underscored column names such as "volume_checker_x".
                    item.doubles.put( "volume_checker_x", accessory.findDouble( "volumechecker_x" ) );
                    item.doubles.put( "volume_checker_y", accessory.findDouble( "volumechecker_y" ) );
                    item.doubles.put( "volume_checker_z", accessory.findDouble( "volumechecker_z" ) );
                    item.doubles.put( "volume_checker_offset_x", accessory.findDouble( "volumechecker_offset_x" ) );
                    item.doubles.put( "volume_checker_offset_y", accessory.findDouble( "volumechecker_offset_y" ) );
                    item.doubles.put( "volume_checker_offset_z", accessory.findDouble( "volumechecker_offset_z" ) );
                    item.doubles.put( "position", translations.getDouble( "position" ) );
                    // Family and subfamily use findNonBlankString, unlike the plain findString
                    // used for most other text columns.
                    item.putString( "family", translations.findNonBlankString( "family" ) );
                    item.putString( "subfamily", translations.findNonBlankString( "subfamily" ) );
                    // The classifier is normalised through AccessoryClassifier.toCleanValue before
                    // storage.
                    item.putString( "classifier", AccessoryClassifier.toCleanValue( accessory.findString( "classifier" ) ) );
                    item.booleans.put( "is_modular", accessory.findBoolean( "is_modular", false ) );
                    item.putBoolean( "is_empty", accessory.findBoolean( "is_empty", false ) );
                    // is_business, v_in_r and incl_in_dim default to true; the other flags in this
                    // branch default to false.
                    item.putBoolean( "is_business", accessory.findBoolean( "is_business_item", true ) );
                    item.putString( "m_name", translations.findString( "mirrored_name" ) );
                    item.putString( "m_c_ref", translations.findString( "mirrored_client_reference" ) );
                    item.putBoolean( "v_in_r", accessory.findBoolean( "is_visible_in_recap", true ) );
                    item.putString( "ref_pattern", translations.findString( "reference_pattern" ) );
                    item.putBoolean( "incl_in_dim", accessory.findBoolean( "included_in_dimensions", true ) );
                    item.putDouble( "weight", translations.findDouble( "weight" ) );
                    // ext_clic and is_select are always written as false for an accessory.
                    final Boolean no = Boolean.FALSE;
                    item.putBoolean( "ext_clic", no );
                    item.putBoolean( "is_select", no );
                    items.add( item );
                    return new TableData( "accessories", items );
                }
            // Maps one shade record to a shades row, mostly a subset of the accessory columns.
            case 27:
                {
                    final RawRecord shade = (RawRecord) input;
                    final int noFlags = ShadeTable.NO_FLAGS;
                    final ContentRecord item = new ContentRecord();
                    final ArrayList<ContentRecord> items = new ArrayList<>();
                    final CompanyTableBase.Companion companion = CompanyTableBase.Companion;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue( shade, "shade" );
                    final CompanyTableBase.TranslatedValues translations = CompanyTableBase.Companion.createTranslated(shade, null, false);
                    // This branch writes through the put* helpers instead of the typed maps.
                    item.putLong( "_id", shade.findLong( "id" ) );
                    item.putString( "name", translations.findString( "name" ) );
                    item.putDouble( "price", translations.findDouble( "price" ) );
                    item.putDouble( "cost_p", translations.findDouble( "cost_price" ) );
                    item.putLong( "catalog_id", shade.findLong( "catalog_id" ) );
                    item.putString( "reference", translations.findString( "reference" ) );
                    item.putString( "internal_reference", shade.findString( "internal_reference" ) );
                    // Both config_choice and categories come from the translated values here and
                    // go through ConfigChoiceFormatter.format, whereas the accessory branch reads
                    // categories from the raw record.
                    item.putString( "config_choice", ConfigChoiceFormatter.format( translations.findString( "config_choice" ) ) );
                    item.putString( "description", translations.findString( "description" ) );
                    item.putDouble( "surface", shade.findDouble( "surface" ) );
                    item.putString( "unit", translations.findString( "unit" ) );
                    item.putString( "categories", ConfigChoiceFormatter.format( translations.findString( "categories" ) ) );
                    item.putDouble( "position", translations.getDouble( "position" ) );
                    item.putString( "family", translations.findNonBlankString( "family" ) );
                    item.putString( "subfamily", translations.findNonBlankString( "subfamily" ) );
                    // The classifier is normalised through ShadeClassifier rather than
                    // AccessoryClassifier.
                    item.putString( "classifier", ShadeClassifier.toCleanValue( shade.findString( "classifier" ) ) );
                    item.putBoolean( "is_business", shade.findBoolean( "is_business_item", true ) );
                    item.putString( "ref_pattern", translations.findString( "reference_pattern" ) );
                    // Shades are visible in the recap and count as business items unless the
                    // server says otherwise.
                    item.putBoolean( "v_in_r", shade.findBoolean( "is_visible_in_recap", true ) );
                    items.add( item );
                    return new TableData( "shades", items );
                }
            // Handles kind 28 and every kind not matched above, mapping a shade-category link to a
            // shade_cat_links row.
            default:
                {
                    final RawRecord shadeCategoryLink = (RawRecord) input;
                    final int version = AssemblyFamilyTable.VERSION;
                    final ContentRecord item = new ContentRecord();
                    final ArrayList<ContentRecord> items = new ArrayList<>();
                    // All three ids go through findId; shade_id is stored as part_id and
                    // shade_category_id as part_cat_id.
                    item.putLong( "_id", shadeCategoryLink.findId( "id" ) );
                    item.putLong( "part_id", shadeCategoryLink.findId( "shade_id" ) );
                    item.putLong( "part_cat_id", shadeCategoryLink.findId( "shade_category_id" ) );
                    items.add( item );
                    return new TableData( "shade_cat_links", items );
                }
        }
    }
}
