/*
 * Drives the cart screen's SenderControllerImpl under Robolectric against the RestStandIn server
 * and checks how each share mode ends. A test seeds the cache with user infos through
 * storeUserInfos, builds a one-item recap with recap, then calls send, which creates a new
 * CartActivity, binds its sender and records the outcome callbacks in ends. Quote tests then press
 * the connector dialog's confirm button through generateQuote and poll with waitFor until the
 * dialog leaves PROCESSING. setUp must run before all of this: it starts the server, points
 * server_url at it, stores the login credentials and gives the device a network.
 */
package sender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import app.cache.DataCache;
import app.cache.RowInserter;
import app.database.tables.CompanyTableBase;
import app.datalayer.sql.RawRecord;
import app.listeners.panel.Screen;
import app.preferences.Preferences;
import app.project.persistence.ProjectShareMode;
import app.storage.AppStorage;
import com.google.gson.Gson;
import com.talrerel.quadenix.android.activities.CartActivity;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.core.model.enums.api.ApiCallMode;
import com.talrerel.quadenix.core.model.enums.api.ApiType;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.runtime.Project;
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall;
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView;
import com.talrerel.quadenix.core.model.objects.server.Catalog;
import com.talrerel.quadenix.core.model.objects.server.Furniture;
import dialog.ProcessingDialog;
import io.reactivex.rxjava3.core.Flowable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import standin.server.RestStandIn;

/**
 * Sending a quote in the ECOLIX mode: the cart's sender asks to generate the quote, posts it
 * to the server stand-in with the user's quote server and store, and shows the quote number.
 */
@RunWith(RobolectricTestRunner.class)
public class SenderControllerImplTest {
    /**
     * The Robolectric application, used to write preferences, read string resources and reach the
     * connectivity service.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started on port 0 rather than the default port, so server_url below is taken from
        // baseUrl() instead of a fixed address.
        RestStandIn.start(0);
        app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the setting is in place before any activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("server_url", RestStandIn.baseUrl()).commit();
        // The credentials the splash screen stores at login: the api logs in with them.
        Preferences.putString(app, "LOGIN", "demo");
        Preferences.putString(app, "PASSWORD", "demo1234");
        // Gives the device an active internet network; the network test switches it off again to
        // reach the NETWORK_INFO dialog.
        tour.Tour.onUnmeteredNetwork(app);
    }

    @After
    public void tearDown() {
        // Stops the server so the next test's setUp can start its own.
        RestStandIn.stop();
    }

    /** The user infos the download stores: the user's quote server and store in its first catalog access. */
    @SuppressWarnings("unchecked")
    private static void storeUserInfos(String json) {
        // Goes the way the download goes: the USER_INFOS table maps the parsed row through
        // executeCall, and RowInserter stores the mapped rows in one cache transaction.
        DataCache cache = AppStorage.instance.getCache();
        CompanyTableBase table = cache.getOrCreate(DataCache.CacheType.USER_INFOS);
        ApiCall call = new ApiCall(ApiType.TALREREL, ApiCallMode.GET, "user_infos", null, null, null, null);
        // Parsed into a plain Map, so Gson turns numbers such as the id 1 into the double 1.0.
        Map<String, Object> row = new Gson().fromJson(json, Map.class);
        // blockingGet collects every mapped record before the transaction runs, so the rows are
        // stored by the time this method returns.
        cache.runInTransaction(new RowInserter(table.executeCall(call, Flowable.just(new RawRecord(row, true)))
                .toList().blockingGet(), cache, table));
    }

    /** One configuration of the sofa at this price (none if null), in project "Salon Martin". */
    private static List<ProjectRecapView> recap(Double price) {
        // Catalog id 1 is the catalog_id that both tests' user infos describe.
        Catalog.CatalogTempData catalogData = new Catalog.CatalogTempData();
        catalogData.id = 1L;
        catalogData.currency = "EUR";
        Furniture.FurnitureTempData data = new Furniture.FurnitureTempData();
        data.name = "Canapé Riviera 2 places";
        // A null price makes the configuration unpriced, which leads send to the PRICE_ERROR
        // dialog.
        data.price = price;
        Project project = new Project();
        // The project name is the start of the quote_reference the ECOLIX_QUOTE test checks.
        project.setName("Salon Martin");
        Configuration configuration = new Configuration(new Furniture(data), new Catalog(catalogData), null, null);
        project.addConfiguration(configuration);
        return Collections.singletonList(ProjectRecapView.classicUsage(configuration, project));
    }

    /**
     * Polls at most 300 rounds, each advancing the main looper by 100 ms and sleeping 50 ms of
     * real time for background threads, so it gives up after at least 15 seconds.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // The condition is checked once more here, so a condition met during the last round still
        // counts as met.
        return done.getAsBoolean();
    }

    private CartActivity activity;
    private SenderControllerImpl sender;
    /**
     * Kept in call order and compared with exact lists, so a second call of either callback makes
     * the tests fail.
     */
    private final List<String> ends = new ArrayList<>();

    /** The cart's sender sends the recap in this mode; ends records how the send ended. */
    private void send(List<ProjectRecapView> recap, ProjectShareMode mode) {
        // Each call builds a new activity and sender, so the network test's second send starts on
        // a new screen while ends keeps the callbacks of both sends.
        activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        sender = (SenderControllerImpl) activity.bindViewModel(Screen.NavigationEntry.SENDER_IN_ACTIVITY);
        // Both callbacks return Unit.INSTANCE because they stand for Kotlin functions returning
        // Unit.
        sender.showRecap(recap, mode, () -> { ends.add("cancelled"); return Unit.INSTANCE; },
                () -> { ends.add("sent"); return Unit.INSTANCE; });
        // Runs the work posted to the main thread so the dialog the sender picks is attached
        // before the test looks it up.
        ShadowLooper.idleMainLooper();
    }

    private Fragment dialog(SenderControllerImpl.DialogTag tag) {
        // Looks the dialog up by the tag this sender gives it; null when no such dialog is shown.
        return activity.getSupportFragmentManager().findFragmentByTag(tag.tag(sender));
    }

    /** Generates the quote in the connector dialog shown for the send, and waits for its outcome. */
    private ProcessingDialog generateQuote() throws InterruptedException {
        ProcessingDialog dialog = (ProcessingDialog) dialog(SenderControllerImpl.DialogTag.CONNECTOR);
        dialog.getDialog().findViewById(R.id.dialog_processing_confirm_positive).performClick();
        // Fails the test if the dialog is still PROCESSING when waitFor gives up.
        assertTrue(waitFor(() -> dialog.getState() != ProcessingDialog.ProcessingState.PROCESSING));
        return dialog;
    }

    @Test
    public void ecolixQuoteIsPostedToTheServerAndItsNumberShown() throws Exception {
        // The URL carries leading and trailing spaces; the assertion below expects them trimmed in
        // the posted quote.
        storeUserInfos("{\"user\":{\"id\":1,\"catalogs\":[{\"catalog_id\":1,\"external_server_url\":\" https://ecolix.example/ws \","
                + "\"external_server_login\":\"cb01\",\"external_server_password\":\"secret\",\"store_code\":\"CB01\"}]}}");
        send(recap(1000.0), ProjectShareMode.ECOLIX_QUOTE);
        ProcessingDialog dialog = generateQuote();

        assertEquals(ProcessingDialog.ProcessingState.RESULTS, dialog.getState());
        // The last entry is taken as this test's quote.
        List<String> quotes = RestStandIn.quotes();
        // The message ends with the quote number in bold, expected to equal the count of quotes
        // received, e.g. the first quote posted ends with <b> 1</b>.
        assertTrue(dialog.getResultMessage().endsWith("<b> " + quotes.size() + "</b>"));
        // The posted body keeps its fields inside a quote object.
        Map<?, ?> quote = (Map<?, ?>) new Gson().fromJson(quotes.get(quotes.size() - 1), Map.class).get("quote");
        assertEquals("https://ecolix.example/ws", quote.get("url"));
        assertEquals("cb01", quote.get("login"));
        assertEquals("CB01", quote.get("store_code"));
        assertTrue(String.valueOf(quote.get("quote_reference")).startsWith("Salon Martin - "));
        assertTrue(String.valueOf(quote).contains("Canapé Riviera 2 places"));
    }

    @Test
    public void quoteWithoutTheUsersQuoteServerFailsAndCancelsTheSend() throws Exception {
        // The stand-in's demo user: a store, no quote server.
        storeUserInfos("{\"user\":{\"id\":1,\"catalogs\":[{\"catalog_id\":1,\"external_server_url\":null,\"store_code\":\"CB01\"}]}}");
        // Counted beforehand so the last assertion shows that nothing was posted.
        int sent = RestStandIn.quotes().size();
        send(recap(1000.0), ProjectShareMode.ECOLIX_QUOTE);
        ProcessingDialog dialog = generateQuote();
        assertEquals(ProcessingDialog.ProcessingState.ERROR, dialog.getState());
        assertEquals(app.getString(R.string.sentence_quote_fail), dialog.getResultMessage());
        // A failed quote ends the send through the cancel callback alone.
        assertEquals(Collections.singletonList("cancelled"), ends);
        assertEquals(sent, RestStandIn.quotes().size());
    }

    @Test
    public void sendNeedsANetworkAndPricedConfigurations() {
        // The unpriced recap stops before the connector dialog, and neither callback runs.
        send(recap(null), ProjectShareMode.ECOLIX_QUOTE);
        assertNotNull(dialog(SenderControllerImpl.DialogTag.PRICE_ERROR));
        assertNull(dialog(SenderControllerImpl.DialogTag.CONNECTOR));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Turns off the network that setUp made active.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        send(recap(1000.0), ProjectShareMode.ECOLIX_QUOTE);
        assertNotNull(dialog(SenderControllerImpl.DialogTag.NETWORK_INFO));
        assertNull(dialog(SenderControllerImpl.DialogTag.CONNECTOR));
        // Neither blocked send calls back.
        assertEquals(Collections.emptyList(), ends);
    }

    @Test
    public void mailModeOpensTheMailAppWithTheRecapForTheDefaultAddress() {
        // The mail mode needs no server; the sender starts the mail app and ends at once.
        send(recap(1000.0), ProjectShareMode.MAIL);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[] {"quotes@casabianca.test"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The blank cc address is left out.
        assertNull(mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertTrue(String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT)).contains("Canapé Riviera 2 places"));
        // Starting the mail app counts as sent.
        assertEquals(Collections.singletonList("sent"), ends);
    }
}
