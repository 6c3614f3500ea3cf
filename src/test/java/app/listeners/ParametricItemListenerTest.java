/*
 * Tests the parametric flow of CatalogController. The cache is filled from JSON fixture rows,
 * optionally with extra columns on the first row. A parametric furniture sent to visualization
 * must pass a dimensions step and then a door count step, each shown as a real fragment whose view
 * holder the test drives. Other tests check ParametricConfiguration's door count arithmetic, the
 * entered values surviving a Bundle round trip, and the values being dropped once the navigation
 * holds no dimensions step. The activity and the cache in AppStorage are shared between the
 * helpers.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;
import android.widget.Button;
import androidx.fragment.app.Fragment;
import app.cache.DataCache;
import app.cache.RowInserter;
import app.database.tables.CompanyTableBase;
import app.datalayer.DataLayerRegistry;
import app.datalayer.sql.RawRecord;
import app.datalayer.sql.TableData;
import app.listeners.panel.Screen;
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall;
import app.mapping.CatalogMapper;
import app.storage.AppStorage;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogParametricBaseFragment;
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogParametricDimensionsFragment;
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogParametricItemCountFragment;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.android.interfaces.controllers.catalog.ParametricData.ParametricValues;
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem;
import com.talrerel.quadenix.core.model.enums.api.ApiCallMode;
import com.talrerel.quadenix.core.model.enums.api.ApiType;
import com.talrerel.quadenix.core.model.enums.furniture.ParametricType;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.runtime.ParametricInformation;
import com.talrerel.quadenix.core.model.objects.server.Catalog;
import com.talrerel.quadenix.core.model.objects.server.Furniture;
import com.talrerel.quadenix.core.model.objects.server.ParametricConfiguration;
import io.reactivex.rxjava3.core.Flowable;
import java.io.FileReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The parametric product finder: a parametric furniture asks its dimensions, then its door count. */
@RunWith(RobolectricTestRunner.class)
public class ParametricItemListenerTest {
    /**
     * setup() takes the activity through to resumed, rather than only created, so step fragments
     * can be committed into its content frame.
     */
    private final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

    /** Stores the stand-in's rows of the endpoint, with the given values added to the first row, as the download does. */
    @SuppressWarnings("unchecked")
    private static void download(DataCache.CacheType type, String endpoint, Object... firstRowValues) throws Exception {
        DataCache cache = AppStorage.instance.getCache();
        CompanyTableBase table = cache.getOrCreate(type);
        List<Map<String, Object>> rows;
        try (Reader reader = new FileReader("stubs/standin/server/data/endpoints/" + endpoint + ".json")) {
            rows = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.BIG_DECIMAL).create().fromJson(reader, List.class);
        }
        // firstRowValues holds pairs: each even index is a column name and the next index its
        // value. For example, ("parametric_width_default", 200) puts 200 under that key in the
        // first row. An odd count fails with an index error on the missing value.
        for (int i = 0; i < firstRowValues.length; i += 2) rows.get(0).put((String) firstRowValues[i], firstRowValues[i + 1]);
        ApiCall call = new ApiCall(ApiType.TALREREL, ApiCallMode.GET, endpoint, null, null, null, null);
        List<TableData> tables = table.executeCall(call, Flowable.fromIterable(rows).map(row -> new RawRecord(row, true)))
                .toList().blockingGet();
        cache.runInTransaction(new RowInserter(tables, cache, table));
    }

    private CatalogController catalogue() {
        // The controller is taken from the activity for this entry rather than constructed, so it
        // is the one the activity itself uses.
        CatalogController catalogue = (CatalogController) activity.controllerFor(Screen.NavigationEntry.CATALOG_IN_ACTIVITY);
        catalogue.setReady(true);
        catalogue.onNavigationReady();
        return catalogue;
    }

    /** Shows the catalogue's current step as its navigation does, and gives the step's views. */
    private Object shown(CatalogController catalogue) {
        // The navigation, cast to CatalogMapper, builds the fragment for the current item, as the
        // real navigation does.
        Fragment step = ((CatalogMapper) catalogue.data().getNavigation()).createFragment(catalogue.getCurrentItem());
        // commitNow followed by idling the main looper makes sure the fragment's view exists
        // before withView is called.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, step).commitNow();
        ShadowLooper.idleMainLooper();
        List<Object> holders = new ArrayList<>();
        ((CatalogParametricBaseFragment<?>) step).withView((views, same) -> { holders.add(views); return kotlin.Unit.INSTANCE; });
        return holders.get(0);
    }

    /**
     * Height 220 and depth 60 match the catalog defaults that the first test sets, so only the
     * width varies between calls.
     */
    private static void enterDimensions(ParametricValues values, int width) {
        values.set(ParametricValues.Dimension.WIDTH, new BigDecimal(width));
        values.set(ParametricValues.Dimension.HEIGHT, new BigDecimal(220));
        values.set(ParametricValues.Dimension.DEPTH, new BigDecimal(60));
    }

    @Test
    public void parametricFurnitureAsksItsDimensionsThenOffersTheDoorCountsItsWidthAllows() throws Exception {
        download(DataCache.CacheType.LANGS, "langs");
        download(DataCache.CacheType.COMPANIES, "companies");
        // Door widths from 40 to 100 and the default dimensions are added to the first catalog
        // row, because the fixture file itself lacks them.
        download(DataCache.CacheType.CATALOGS, "catalogs",
                "parametric_door_min_width", new BigDecimal(40), "parametric_door_max_width", new BigDecimal(100),
                "parametric_width_default", new BigDecimal(200), "parametric_height_default", new BigDecimal(220),
                "parametric_depth_default", new BigDecimal(60));
        download(DataCache.CacheType.FURNITURES, "furnitures", "parametric_width_default", new BigDecimal(200));
        CatalogController catalogue = catalogue();
        Catalog salon = DataLayerRegistry.catalogRegistry().findCatalog(1L);
        catalogue.onCatalogSelected(salon);
        Furniture furniture = DataLayerRegistry.furnitures().byId(1L);
        assertTrue(furniture.isParametric());

        // Visualizing it first asks its dimensions.
        catalogue.addConfigurationItem(new Configuration(furniture, salon, null, null), false, CatalogItem.Action.VISUALIZE,
                configuration -> { throw new AssertionError("visualized without dimensions"); });
        CatalogItem dimensions = catalogue.getCurrentItem();
        assertEquals(CatalogItem.Kind.PARAMETRIC_DIMENSIONS, dimensions.kind);
        // The step remembers that the flow ends by visualizing.
        assertEquals(CatalogItem.EndAction.VISUALIZE, dimensions.endAction);
        // The step shows the catalog's default dimensions; the width is typed, then validated.
        CatalogParametricDimensionsFragment.DimensionsViewHolder inputs = (CatalogParametricDimensionsFragment.DimensionsViewHolder) shown(catalogue);
        // Height shows 220, the catalog default, before any typing.
        assertEquals("220", inputs.getInputs().get(ParametricValues.Dimension.HEIGHT).getInput().getText().toString());
        inputs.getInputs().get(ParametricValues.Dimension.WIDTH).getInput().setText("250");
        // Validating the dimensions moves the controller on to the door count step.
        inputs.getValidateButton().performClick();
        assertEquals(CatalogItem.Kind.PARAMETRIC_ITEM_COUNT, catalogue.getCurrentItem().kind);

        // 250 cm takes 3 doors of at most 100 cm, up to 6 of at least 40 cm; the middle one is picked.
        CatalogParametricItemCountFragment.ItemCountViewHolder holder = (CatalogParametricItemCountFragment.ItemCountViewHolder) shown(catalogue);
        // A TreeSet sorts the button keys, so the button map's order does not matter.
        assertEquals(Arrays.asList(3, 4, 5, 6), new ArrayList<>(new TreeSet<>(holder.getButtons().keySet())));
        // Of the four allowed counts, 4 is preselected in the shared values.
        assertEquals(Integer.valueOf(4), catalogue.getParametricState().data().get(ParametricValues.IntegerValue.ITEM_COUNT));
        Button five = holder.getButtons().get(5);
        five.performClick();
        assertEquals(Integer.valueOf(5), catalogue.getParametricState().data().get(ParametricValues.IntegerValue.ITEM_COUNT));
        // Only the tapped button is activated, and the earlier choice is deactivated.
        assertTrue(five.isActivated());
        assertFalse(holder.getButtons().get(4).isActivated());
        // The configuration is then read with these values.
        ParametricInformation information = catalogue.parametricInformation();
        assertEquals(ParametricType.OPTIMUM_CLASSIC, information.type);
        // The width is the typed 250, not the furniture's default of 200.
        assertEquals(250f, information.width, 0f);
        assertEquals(220f, information.height, 0f);
        assertEquals(5, information.doorPanelCount);
    }

    @Test
    public void doorCountsRoundTowardsTheCatalogsDoorWidthsAndNeverFallBelowOne() {
        // Only the last two arguments are given: the door width minimum of 40 and maximum of 100.
        ParametricConfiguration doors = new ParametricConfiguration(null, null, null, null, null, null, null, null, null,
                new BigDecimal(40), new BigDecimal(100));
        // A width that the doors fill exactly takes no extra door.
        assertEquals(2, doors.minimumDoorCountFor(new BigDecimal(200)));
        // 200 / 40 = 5 doors of at least 40.
        assertEquals(5, doors.maximumDoorCountFor(new BigDecimal(200)));
        // 30 is narrower than any door, so both counts stay at one.
        assertEquals(1, doors.minimumDoorCountFor(new BigDecimal(30)));
        assertEquals(1, doors.maximumDoorCountFor(new BigDecimal(30)));
        // 150 / 60 = 2.5, which gives 3 doors.
        assertEquals(3, ParametricConfiguration.optissimeNumberOfDoorsFor(new BigDecimal(60), new BigDecimal(150)));
        // A catalog without door widths offers one door.
        ParametricConfiguration none = new ParametricConfiguration(null, null, null, null, null, null, null, null, null, null, null);
        assertEquals(1, none.maximumDoorCountFor(new BigDecimal(250)));
    }

    @Test
    public void enteredValuesSurviveTheSavedStateAndAreExportedOnlyOnceComplete() {
        CatalogController before = catalogue();
        // The optissime dimensions step is opened directly, with no furniture and no cache.
        before.openCatalogItem(new CatalogItem(CatalogItem.Kind.PARAMETRIC_DIMENSIONS_OPTISSIME));
        ParametricValues values = before.getParametricState().data();
        enterDimensions(values, 250);
        // The item count is set before moving on, so it is saved along with the dimensions.
        values.set(ParametricValues.IntegerValue.ITEM_COUNT, 4);
        // An optissime furniture's dimensions lead to its optissime item count step.
        before.getParametricState().onItemSelected(before.getCurrentItem());
        assertEquals(CatalogItem.Kind.PARAMETRIC_ITEM_COUNT_OPTISSIME, before.getCurrentItem().kind);
        Bundle state = new Bundle();
        // writeState puts the controller's state in the bundle. A fresh controller reads it as if
        // the screen had been recreated.
        before.writeState(state);

        // The new controller is bound to the same activity but is never marked ready, since only
        // its saved values are read.
        CatalogController after = new CatalogController(Screen.NavigationEntry.CATALOG_IN_ACTIVITY);
        after.bindActivity(activity);
        after.readState(state);
        // An optissime furniture also needs the width of its doors.
        assertNull(after.parametricInformation());
        after.getParametricState().data().set(ParametricValues.IntegerValue.ITEM_WIDTH, 62);
        ParametricInformation information = after.parametricInformation();
        assertEquals(ParametricType.OPTIMUM_OPTISSIME, information.type);
        assertEquals(250f, information.width, 0f);
        assertEquals(60f, information.depth, 0f);
        assertEquals(4, information.doorPanelCount);
        // Width 250, depth 60 and count 4 came through the bundle, and 62 becomes the fixed
        // individual door width.
        assertEquals(62, information.fixedIndividualDoorWidth);
    }

    @Test
    public void leavingTheParametricStepsForgetsTheValuesAndOtherItemsAreNoStep() {
        CatalogController catalogue = catalogue();
        enterDimensions(catalogue.getParametricState().data(), 250);
        CatalogItem count = new CatalogItem(CatalogItem.Kind.PARAMETRIC_ITEM_COUNT);
        // While a dimensions step is in the navigation, the values are kept.
        catalogue.onNavigationChanged(new ArrayList<>(Arrays.asList(new CatalogItem(CatalogItem.Kind.PARAMETRIC_DIMENSIONS), count)));
        assertEquals(new BigDecimal(250), catalogue.getParametricState().data().get(ParametricValues.Dimension.WIDTH));
        // With only the count step left, the entered values are cleared.
        catalogue.onNavigationChanged(new ArrayList<>(Arrays.asList(count)));
        assertTrue(catalogue.getParametricState().data().getBigDecimals().isEmpty());
        // FURNITURE is not a parametric step. onItemSelected must throw IllegalArgumentException,
        // and fail() catches the case where it does not.
        try {
            catalogue.getParametricState().onItemSelected(new CatalogItem(CatalogItem.Kind.FURNITURE));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
