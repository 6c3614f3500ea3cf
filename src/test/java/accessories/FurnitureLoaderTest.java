/*
 * Robolectric tests of catalogue browsing: categories per catalog, the catalog list, and
 * furnitures by category, collection and search. Before each test, the catalogue tables are filled
 * the way a download fills them. Each endpoint's JSON file is read into maps and wrapped as
 * RawRecords, passed through the table's own executeCall mapper, then written by a RowInserter in
 * one transaction. Rows no file provides, such as a third catalog or dynamic field values, go in
 * directly as ContentRecords through the same insert path. Tests read back through
 * DataLayerRegistry and compare the names that names() extracts from each emitted item.
 */
package accessories;

import static org.junit.Assert.assertEquals;

import app.cache.DataCache;
import app.cache.RowInserter;
import app.database.tables.CompanyTableBase;
import app.datalayer.DataLayerRegistry;
import app.datalayer.sql.ContentRecord;
import app.datalayer.sql.RawRecord;
import app.datalayer.sql.TableData;
import app.storage.AppStorage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.talrerel.quadenix.core.model.enums.api.ApiCallMode;
import com.talrerel.quadenix.core.model.enums.api.ApiType;
import com.talrerel.quadenix.android.interfaces.controllers.catalog.CatalogPresenter;
import com.talrerel.quadenix.core.model.enums.catalog.MeasurementSystem;
import com.talrerel.quadenix.core.model.enums.fields.FieldSearchType;
import com.talrerel.quadenix.core.model.enums.fields.FieldType;
import com.talrerel.quadenix.core.model.enums.fields.FieldableType;
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall;
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.Field;
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.furnitures.FurnitureSearch;
import com.talrerel.quadenix.core.model.objects.server.Catalog;
import com.talrerel.quadenix.core.model.objects.server.Category;
import com.talrerel.quadenix.core.model.objects.server.Furniture;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Browsing the catalogue on the stand-in's catalogue: catalog 1 has the root categories Canapés
 * (three sofas) and Tables with the subcategories Tables basses (two coffee tables) and Tables de
 * repas (two tables); catalog 2 has Lits and Rangements; a third catalog has no category.
 */
@RunWith(RobolectricTestRunner.class)
public class FurnitureLoaderTest {
    /**
     * BIG_DECIMAL makes Gson parse numbers in untyped maps as BigDecimal instead of Double, so an
     * id such as 7 does not reach the mapper as 7.0.
     */
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.BIG_DECIMAL).create();

    private static void insert(CompanyTableBase table, List<TableData> rows) {
        DataCache cache = AppStorage.instance.getCache();
        // All the rows handed over are written inside one cache transaction by the RowInserter.
        cache.runInTransaction(new RowInserter(rows, cache, table));
    }

    /** Stores the stand-in's rows of the endpoint as the download does: the table's mapper, then the inserter. */
    private static void download(DataCache.CacheType type, String endpoint) throws Exception {
        // The same table object serves as the mapper for the call and as the target of the insert.
        CompanyTableBase table = AppStorage.instance.getCache().getOrCreate(type);
        List<Map<String, Object>> rows;
        // The file path is relative to the working directory of the test run, and the reader is
        // closed by try-with-resources.
        try (Reader reader = new FileReader("stubs/standin/server/data/endpoints/" + endpoint + ".json")) {
            // With the raw List type, each JSON object comes back as a Map of column names to
            // values.
            rows = GSON.fromJson(reader, List.class);
        }
        ApiCall call = new ApiCall(ApiType.TALREREL, ApiCallMode.GET, endpoint, null, null, null, null);
        // toList().blockingGet() waits for every mapped row before anything is inserted, so a
        // mapping error leaves the table untouched.
        insert(table, table.executeCall(call, Flowable.fromIterable(rows).map(row -> new RawRecord(row, true)))
                .toList().blockingGet());
    }

    /** A catalog without categories, as the catalogs mapper stores it (the columns the catalogue reads). */
    private static void storeCatalog(long id, String name) {
        ContentRecord row = new ContentRecord();
        row.putLong("_id", id);
        row.putString("name", name);
        row.putLong("company_id", 1L);
        // Only the columns the catalogue reads are set; the company is 1, and the measurement
        // system uses the metric server value.
        row.putString("measurement_system", MeasurementSystem.METRIC.serverValue());
        insert(AppStorage.instance.getCache().getOrCreate(DataCache.CacheType.CATALOGS),
                Collections.singletonList(new TableData("catalogs", Collections.singletonList(row))));
    }

    @Before
    public void downloadCatalogue() throws Exception {
        download(DataCache.CacheType.LANGS, "langs");
        download(DataCache.CacheType.COMPANIES, "companies");
        download(DataCache.CacheType.CATALOGS, "catalogs");
        // This runs after the catalogs download, so catalog 3 sits beside catalogs 1 and 2, and
        // the categories download gives it no category.
        storeCatalog(3L, "Jardin 2026");
        download(DataCache.CacheType.CATEGORIES, "categories");
        download(DataCache.CacheType.COLLECTIONS, "collections");
        download(DataCache.CacheType.FURNITURES, "furnitures");
    }

    private static List<String> names(Flowable<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items.toList().blockingGet()) {
            // Any item that is neither a Category nor a Catalog is cast to Furniture, so another
            // type would throw ClassCastException.
            names.add(item instanceof Category ? ((Category) item).name()
                    : item instanceof Catalog ? ((Catalog) item).getName() : ((Furniture) item).name());
        }
        return names;
    }

    private static Category category(long id) {
        return DataLayerRegistry.current().categoryById(id);
    }

    private static CategoryTree categories() {
        return DataLayerRegistry.Companion.getCategories();
    }

    @Test
    public void opensACatalogsCategoriesThenACategorysFurnitures() {
        Catalog salon = DataLayerRegistry.catalogRegistry().findCatalog(1L);
        // The roots of catalog 1 come out in the order shown, with subcategories left out.
        assertEquals(Arrays.asList("Canapés", "Tables", "Dressings"), names(categories().streamRoots(salon)));
        // The catalog sorts its furnitures by their position.
        assertEquals(Arrays.asList("Canapé Riviera 2 places", "Canapé Riviera 3 places", "Canapé d'angle Oslo"),
                names(DataLayerRegistry.furnitures().streamFurnituresByCategory(category(1L), null,
                        FurnitureLoader.DisplayableFilter.ALL, FurnitureLoader.RoomInclusion.INCLUDE_ROOMS)));
    }

    @Test
    public void catalogListLeavesOutCatalogsWithoutMainCategoryUnlessAllAreShown() {
        CatalogStore catalogs = DataLayerRegistry.catalogRegistry();
        // With false, catalog 3, which has no category, is left out; with true it is listed last.
        assertEquals(Arrays.asList("Salon 2026", "Chambre 2026"), names(catalogs.getCatalogCategories(false)));
        assertEquals(Arrays.asList("Salon 2026", "Chambre 2026", "Jardin 2026"), names(catalogs.getCatalogCategories(true)));
    }

    @Test
    public void categoryTreeGivesSubcategoriesUnderTheirParent() {
        Catalog salon = DataLayerRegistry.catalogRegistry().findCatalog(1L);
        // The emitter, wrapped with a buffering backpressure strategy, emits only the children of
        // category 2.
        assertEquals(Arrays.asList("Tables basses", "Tables de repas"), names(Flowable.create(
                new CategoryEmitter(categories(), salon, category(2L), null, true), BackpressureStrategy.BUFFER)));
        assertEquals(Arrays.asList("Tables", "Tables basses", "Tables de repas"),
                names(categories().childrenOf(Collections.singletonList(category(2L)), salon)));
        // Without the server's version row, the catalogue lists every category.
        assertEquals(Arrays.asList("Canapés", "Tables", "Tables basses", "Lits", "Rangements", "Tables de repas", "Dressings"),
                names(categories().streamAll()));
    }

    @Test
    public void catalogueSearchWithoutValueListsTheCategorysFurnituresInAnyCatalog() {
        // The catalogue screen makes its search once, while the first catalog is the current one.
        FurnitureSearch search = new CatalogPresenter.CatalogData().getSearch();
        Catalog chambre = DataLayerRegistry.catalogRegistry().findCatalog(2L);
        // Category 4 and its children in catalog 2 give the list the search runs over.
        List<Category> beds = categories().childrenOf(Collections.singletonList(category(4L)), chambre).toList().blockingGet();
        assertEquals(Arrays.asList("Lit Nuit Calme 140", "Lit Nuit Calme 160"),
                names(DataLayerRegistry.furnitures().streamFurnituresByCategories(beds, search, null,
                        FurnitureLoader.DisplayableFilter.ALL, FurnitureLoader.RoomInclusion.EXCLUDE_ROOMS)));
    }

    @Test
    public void collectionListingGivesTheCollectionsFurnitures() {
        // The collection tab streams the furnitures of the collection (Oslo, id 2) in its catalog's order.
        Catalog salon = DataLayerRegistry.catalogRegistry().findCatalog(1L);
        assertEquals(Arrays.asList("Canapé d'angle Oslo", "Table Oslo 6 couverts", "Table basse Oslo"),
                names(DataLayerRegistry.furnitures().streamFurnituresByCatalog(salon, 2L, null, null,
                        FurnitureLoader.DisplayableFilter.ALL, FurnitureLoader.RoomInclusion.INCLUDE_ROOMS)));
    }

    /** A product sheet field's text value of each furniture, as the dynamic field links store them. */
    private static void storeMaterials(long fieldId, Object[][] materials) {
        List<ContentRecord> rows = new ArrayList<>();
        for (Object[] material : materials) {
            ContentRecord row = new ContentRecord();
            // The cast needs Long values, so the ids in the array must be written with L; a plain
            // int would throw ClassCastException.
            row.putLong("fieldable_id", (Long) material[0]);
            row.putString("fieldable_type", FieldableType.FURNITURE.serverValue());
            row.putLong("product_sheet_field_id", fieldId);
            row.putString("text_value", (String) material[1]);
            rows.add(row);
        }
        // All values go in as a single TableData into the dynamic field link table.
        insert(AppStorage.instance.getCache().getOrCreate(DataCache.CacheType.DYNAMIC_FIELD_LINK),
                Collections.singletonList(new TableData("dynamic_field_link", rows)));
    }

    @Test
    public void searchInACategoryMatchesItsSubcategoriesFurnituresIgnoringCaseAndAccents() {
        // Field 9 holds Chêne massif on furniture 4, chene clair on 6, and Chêne on 1, which is a
        // sofa and so falls outside the Tables subtree.
        storeMaterials(9L, new Object[][] {{4L, "Chêne massif"}, {5L, "Noyer"}, {6L, "chene clair"}, {7L, "Noyer"}, {1L, "Chêne"}});
        Catalog salon = DataLayerRegistry.catalogRegistry().findCatalog(1L);
        FurnitureSearch search = new FurnitureSearch(1L);
        // A CONTAINS text search on field 9 for "CHENE"; the empty braces create an anonymous
        // subclass of Field.
        search.saveValue(new Field<FieldType>(9L, FieldType.TEXT, FieldSearchType.CONTAINS, FieldType.TEXT) { }, "CHENE");
        // Tables and both of its subcategories are searched, so the coffee table in a subcategory
        // is found.
        List<Category> tables = categories().childrenOf(Collections.singletonList(category(2L)), salon).toList().blockingGet();
        // "CHENE" matches "Chêne massif" and "chene clair" despite case and accents, while
        // furniture 1 is excluded by its category.
        assertEquals(Arrays.asList("Table Oslo 6 couverts", "Table basse Oslo"),
                names(DataLayerRegistry.furnitures().streamFurnituresByCategories(tables, search, null,
                        FurnitureLoader.DisplayableFilter.ALL, FurnitureLoader.RoomInclusion.EXCLUDE_ROOMS)));
    }
}
