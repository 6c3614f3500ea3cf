package com.talrerel.quadenix.android.activities.fragments.datasheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.cache.DataCache;
import app.cache.RowInserter;
import app.database.tables.CompanyTableBase;
import app.datalayer.DataLayerRegistry;
import app.datalayer.sql.RawRecord;
import app.datalayer.sql.TableData;
import app.listeners.CartController;
import app.listeners.CatalogController;
import app.listeners.panel.Screen;
import app.mapping.CatalogMapper;
import app.storage.AppStorage;
import bookmarks.Bookmarks;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.core.model.enums.api.ApiCallMode;
import com.talrerel.quadenix.core.model.enums.api.ApiType;
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall;
import io.reactivex.rxjava3.core.Flowable;
import java.io.FileReader;
import java.io.Reader;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The product datasheet: a furniture opened in the catalogue shows its details and its actions. */
@RunWith(RobolectricTestRunner.class)
public class DatasheetFragmentTest {

    /** Stores the stand-in's rows of the endpoint as the download does: the table's mapper, then the inserter. */
    @SuppressWarnings("unchecked")
    private static void download(DataCache.CacheType type, String endpoint) throws Exception {
        DataCache cache = AppStorage.instance.getCache();
        CompanyTableBase table = cache.getOrCreate(type);
        Object json;
        try (Reader reader = new FileReader("stubs/standin/server/data/endpoints/" + endpoint + ".json")) {
            json = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.BIG_DECIMAL).create().fromJson(reader, Object.class);
        }
        // The version endpoint answers one object, the others a list.
        List<Map<String, Object>> rows = json instanceof List ? (List<Map<String, Object>>) json
                : Collections.singletonList((Map<String, Object>) json);
        ApiCall call = new ApiCall(ApiType.TALREREL, ApiCallMode.GET, endpoint, null, null, null, null);
        List<TableData> tables = table.executeCall(call, Flowable.fromIterable(rows).map(row -> new RawRecord(row, true)))
                .toList().blockingGet();
        cache.runInTransaction(new RowInserter(tables, cache, table));
    }

    /** Lets the background reads end and the main thread run what they posted. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The action widget (or text) showing that text, under root. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the action widget labelled so. */
    private static void tap(View root, String label) {
        ((View) withText(root, label).getParent()).performClick();
    }

    /** Opens the furniture of the catalog in the catalogue and shows its datasheet; its view. */
    private static View open(BaseActivity activity, CatalogController catalogue, long catalog, long furniture) throws Exception {
        catalogue.onCatalogSelected(DataLayerRegistry.catalogRegistry().findCatalog(catalog));
        catalogue.openFurnitureDetail(DataLayerRegistry.furnitures().findById(furniture), 0);
        // The catalogue's navigation shows the pushed item in its fragment.
        Fragment datasheet = ((CatalogMapper) catalogue.data().getNavigation()).createFragment(catalogue.getCurrentItem());
        assertTrue(datasheet instanceof DatasheetFragment);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, datasheet).commitNow();
        settle();
        return datasheet.requireView();
    }

    @Test
    public void furnitureOpenedInTheCatalogueShowsItsDetailsAndGoesToTheCartAndTheBookmarks() throws Exception {
        download(DataCache.CacheType.VERSION, "version");
        download(DataCache.CacheType.LANGS, "langs");
        download(DataCache.CacheType.COMPANIES, "companies");
        download(DataCache.CacheType.CATALOGS, "catalogs");
        download(DataCache.CacheType.FURNITURES, "furnitures");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CatalogController catalogue = (CatalogController) activity.controllerFor(Screen.NavigationEntry.CATALOG_IN_ACTIVITY);
        catalogue.setReady(true);
        catalogue.onNavigationReady();
        // A furniture of the second catalogue (whose tabs are its own) shows its details too.
        View bed = open(activity, catalogue, 2L, 8L);
        for (String shown : new String[] {"Lit Nuit Calme 140", "699.00 €", "F008", "150 cm"}) assertNotNull(shown, withText(bed, shown));
        View root = open(activity, catalogue, 1L, 1L);
        // Its name, price and ecotax, its technical details (dimensions) and its description.
        for (String shown : new String[] {"Canapé Riviera 2 places", "899.00 €", "4.50 €", "F001", "160 cm",
                "Canapé Riviera 2 places, fabrication française."}) {
            assertNotNull(shown, withText(root, shown));
        }
        tap(root, activity.getString(R.string.favorite));
        settle();
        assertTrue(Bookmarks.instance().contains(1L));
        tap(root, activity.getString(R.string.add_to_cart));
        settle();
        CartController cart = new CartController(Screen.NavigationEntry.CART_IN_ACTIVITY);
        cart.onRefresh();
        settle();
        assertEquals(1, cart.getCatalogs().size());
    }
}
