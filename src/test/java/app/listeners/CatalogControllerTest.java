/*
 * Tests CatalogController under Robolectric against a cache filled from JSON fixture files.
 * download reads an endpoint's rows from disk with Gson, passes them through the table's
 * executeCall mapping, and stores the result with a RowInserter inside a cache transaction.
 * controller builds a controller bound to the shared activity and marked ready. The first test
 * selects catalogs after loading the langs, companies and catalogs tables. The second test needs
 * no cache, because its category is built in memory.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import app.cache.DataCache;
import app.cache.RowInserter;
import app.database.tables.CompanyTableBase;
import app.datalayer.DataLayerRegistry;
import app.datalayer.sql.RawRecord;
import app.datalayer.sql.TableData;
import app.listeners.panel.Screen;
import app.storage.AppStorage;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.talrerel.quadenix.core.model.enums.api.ApiCallMode;
import com.talrerel.quadenix.core.model.enums.api.ApiType;
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall;
import com.talrerel.quadenix.core.model.objects.server.Catalog;
import io.reactivex.rxjava3.core.Flowable;
import java.io.FileReader;
import java.io.Reader;
import java.util.List;
import java.util.Map;
import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.android.activities.CatalogActivity;
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem;
import com.talrerel.quadenix.core.model.objects.server.Category;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The catalogue screen's controller: opening a catalog or a category. */
@RunWith(RobolectricTestRunner.class)
public class CatalogControllerTest {
    /**
     * One activity is shared by every controller a test makes, so the intents they start are read
     * from this activity's shadow queue.
     */
    private final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();

    private CatalogController controller(Screen.NavigationEntry entry) {
        CatalogController controller = new CatalogController(entry);
        controller.bindActivity(activity);
        controller.setReady(true);
        return controller;
    }

    /**
     * A category with id 2 built directly rather than read from the cache.
     */
    private static Category tables() {
        Category.CategoryTempData data = new Category.CategoryTempData();
        data.id = 2L;
        data.name = "Tables";
        return new Category(data);
    }

    /** Stores the stand-in's rows of the endpoint as the download does: the table's mapper, then the inserter. */
    @SuppressWarnings("unchecked")
    private static void download(DataCache.CacheType type, String endpoint) throws Exception {
        DataCache cache = AppStorage.instance.getCache();
        CompanyTableBase table = cache.getOrCreate(type);
        List<Map<String, Object>> rows;
        try (Reader reader = new FileReader("stubs/standin/server/data/endpoints/" + endpoint + ".json")) {
            // The BIG_DECIMAL policy keeps untyped JSON numbers as BigDecimal instead of Gson's
            // default Double, so the mapper receives exact decimals.
            rows = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.BIG_DECIMAL).create().fromJson(reader, List.class);
        }
        ApiCall call = new ApiCall(ApiType.TALREREL, ApiCallMode.GET, endpoint, null, null, null, null);
        // Each row is wrapped in a RawRecord. The mapped tables are collected with blockingGet, so
        // all rows exist before the inserter runs.
        List<TableData> tables = table.executeCall(call, Flowable.fromIterable(rows).map(row -> new RawRecord(row, true)))
                .toList().blockingGet();
        cache.runInTransaction(new RowInserter(tables, cache, table));
    }

    @Test
    public void catalogOfAKnownCompanyOpensItsSpringboardAndOneWithoutCompanyOpensNothing() throws Exception {
        download(DataCache.CacheType.LANGS, "langs");
        download(DataCache.CacheType.COMPANIES, "companies");
        download(DataCache.CacheType.CATALOGS, "catalogs");
        CatalogController catalogue = controller(Screen.NavigationEntry.CATALOG_IN_ACTIVITY);
        // Navigation must be reported ready before a catalog selection is handled.
        catalogue.onNavigationReady();
        // Selecting catalog 1 from the loaded table makes the current item the springboard of
        // company 1.
        catalogue.onCatalogSelected(DataLayerRegistry.catalogRegistry().findCatalog(1L));
        CatalogItem item = catalogue.getCurrentItem();
        assertEquals(CatalogItem.Kind.SPRINGBOARD, item.kind);
        assertEquals(1L, item.company.getId());

        // A catalog with id 9 is built in memory with no company. Selecting it leaves the current
        // item as the very same object, which is why assertSame is used.
        Catalog.CatalogTempData unknown = new Catalog.CatalogTempData();
        unknown.id = 9L;
        catalogue.onCatalogSelected(new Catalog(unknown));
        assertSame(item, catalogue.getCurrentItem());
    }

    @Test
    public void categoryOpenedFromHomeOpensTheCatalogueOnItAndInTheCatalogueGoesOnInPlace() {
        // When the controller comes from the home entry, clicking a category starts
        // CatalogActivity instead of changing its own current item.
        controller(Screen.NavigationEntry.CATALOG_IN_HOME_PRIMARY).onCategoryClicked(null, tables());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CatalogActivity.class.getName(), started.getComponent().getClassName());
        // The system hands the item to the catalogue through a parcel.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // Without the test's class loader, the CatalogItem class could not be resolved when the
        // serializable extra is read back from the parcel.
        received.setExtrasClassLoader(getClass().getClassLoader());
        CatalogItem item = (CatalogItem) received.getSerializableExtra("CATALOG_ITEM_KEY");
        assertEquals(CatalogItem.Kind.DIRECT_CHILDREN, item.kind);
        assertEquals(2L, item.category.id());

        CatalogController catalogue = controller(Screen.NavigationEntry.CATALOG_IN_ACTIVITY);
        catalogue.onNavigationReady();
        catalogue.onCategoryClicked(null, tables());
        // Under the in-activity entry, the same click starts no activity and opens the category in
        // place.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(CatalogItem.Kind.DIRECT_CHILDREN, catalogue.getCurrentItem().kind);
        assertEquals(2L, catalogue.getCurrentItem().category.id());
        // The search button goes on to the category's search results.
        catalogue.onItemSelected(catalogue.getCurrentItem());
        // The search results keep category 2.
        assertEquals(CatalogItem.Kind.SEARCH_RESULTS, catalogue.getCurrentItem().kind);
        assertEquals(2L, catalogue.getCurrentItem().category.id());
    }
}
