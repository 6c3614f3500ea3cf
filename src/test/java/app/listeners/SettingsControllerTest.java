/*
 * Tests that a catalog's prices are shown, hidden and multiplied through the settings controller,
 * with no real server involved. Canned endpoint JSON is loaded into the data cache the way a
 * download stores it. The version row's pro_app field is set to true on the way in. The switch and
 * coefficient rows are then driven through their own listener and submit method, and each change
 * is checked in the formatted price of a configuration. Versions, languages, catalogs and
 * furnitures are loaded before furniture 1 is looked up.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;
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
import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.core.model.enums.api.ApiCallMode;
import com.talrerel.quadenix.core.model.enums.api.ApiType;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall;
import com.talrerel.quadenix.core.model.objects.runtime.price.ConfigurationPrices;
import com.talrerel.quadenix.core.model.objects.server.Furniture;
import io.reactivex.rxjava3.core.Flowable;
import app.preferences.Preferences;
import java.io.FileReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import ui.rows.NumericItem;
import ui.rows.SettingRow;
import ui.rows.SwitchItem;

/** The settings screen: the prices of a catalog shown and multiplied by the coefficient entered. */
@RunWith(RobolectricTestRunner.class)
public class SettingsControllerTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own set-up activity, whose
     * resources give the row labels.
     */
    private final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

    @After
    public void tearDown() {
        // The preferences' values outlive the test in a static cache.
        Preferences.clearAll();
    }

    /** Stores the stand-in's rows of the endpoint as the download does: the table's mapper, then the inserter. */
    @SuppressWarnings("unchecked")
    private static void download(DataCache.CacheType type, String endpoint, String field, Object value) throws Exception {
        // The cache and its per-type table are shared storage, so rows from earlier downloads in
        // the same test stay available to later lookups.
        DataCache cache = AppStorage.instance.getCache();
        CompanyTableBase table = cache.getOrCreate(type);
        Object json;
        try (Reader reader = new FileReader("stubs/standin/server/data/endpoints/" + endpoint + ".json")) {
            // With the BIG_DECIMAL policy, JSON numbers become BigDecimal instead of Gson's
            // default Double, so 899 stays 899 and is not read as 899.0.
            json = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.BIG_DECIMAL).create().fromJson(reader, Object.class);
        }
        // The version endpoint answers one object, the others a list.
        List<Map<String, Object>> rows = json instanceof List ? (List<Map<String, Object>>) json
                : Collections.singletonList((Map<String, Object>) json);
        // Only the first row is changed; the one test uses this for the single version row.
        if (field != null) rows.get(0).put(field, value);
        // A GET call on the TALREREL API named after the endpoint; the table maps its rows
        // according to this call.
        ApiCall call = new ApiCall(ApiType.TALREREL, ApiCallMode.GET, endpoint, null, null, null, null);
        // blockingGet waits until the Flowable completes, so every mapped TableData exists before
        // anything is inserted.
        List<TableData> tables = table.executeCall(call, Flowable.fromIterable(rows).map(row -> new RawRecord(row, true)))
                .toList().blockingGet();
        // All of the endpoint's rows are inserted in one cache transaction.
        cache.runInTransaction(new RowInserter(tables, cache, table));
    }

    /**
     * refreshView runs after the downloads, so getItems is read from the current data and
     * preferences.
     */
    private SettingsController settings() {
        SettingsController settings = (SettingsController) activity.controllerFor(Screen.NavigationEntry.SETTINGS_IN_ACTIVITY);
        settings.dismiss();
        settings.refreshView();
        return settings;
    }

    @SuppressWarnings("unchecked")
    private static <T extends SettingRow> T row(SettingsController settings, Class<T> type, String label) {
        // Returns the first row of the requested class whose label equals the given text. The
        // label getter is chosen by the row's class because the two row types do not share one.
        for (SettingRow row : settings.getItems()) {
            if (type.isInstance(row) && (row instanceof SwitchItem ? ((SwitchItem) row).getLabel()
                    : ((NumericItem) row).getLabel()).equals(label)) {
                return (T) row;
            }
        }
        // A missing row fails the test with its label instead of returning null.
        throw new AssertionError("No row " + label);
    }

    @Test
    public void pricesSwitchedOnAreShownMultipliedByTheCoefficientEntered() throws Exception {
        // A professional application: the server's version row offers the prices management.
        download(DataCache.CacheType.VERSION, "version", "pro_app", true);
        // The languages, catalogs and furnitures come after the version row and before furniture 1
        // is read.
        download(DataCache.CacheType.LANGS, "langs", null, null);
        download(DataCache.CacheType.CATALOGS, "catalogs", null, null);
        download(DataCache.CacheType.FURNITURES, "furnitures", null, null);
        Furniture furniture = DataLayerRegistry.furnitures().findById(1L);
        Configuration sofa = new Configuration(furniture, furniture.catalog(), null, null);
        SettingsController settings = settings();

        SwitchItem display = row(settings, SwitchItem.class, activity.getString(R.string.display_prices));
        // The listener is called directly with a new SwitchCompat; false turns prices off, so
        // priceAsString gives null.
        display.getChangeListener().onCheckedChanged(new SwitchCompat(activity), false);
        assertNull(ConfigurationPrices.priceAsString(sofa));
        display.getChangeListener().onCheckedChanged(new SwitchCompat(activity), true);
        // The furniture's price of 899 is formatted with two decimals and the euro sign.
        assertEquals("899.00 €", ConfigurationPrices.priceAsString(sofa));

        NumericItem coefficient = row(settings, NumericItem.class, activity.getString(R.string.catalog_coefficient));
        // submit returns true when it accepts the value. 899 × 1.5 = 1348.50, shown with a
        // thousands comma.
        assertTrue(coefficient.submit(activity, new BigDecimal("1.5")));
        assertEquals("1,348.50 €", ConfigurationPrices.priceAsString(sofa));
        // Shown again, the screen reads back what was stored.
        settings.refreshView();
        // A zero delta requires the stored value to read back as exactly 1.5.
        assertEquals(1.5, row(settings, NumericItem.class, activity.getString(R.string.catalog_coefficient)).getValue(), 0.0);
        assertTrue(row(settings, SwitchItem.class, activity.getString(R.string.display_prices)).getChecked());

    }
}
