/*
 * Drives CartController through the recap's add-to-cart path, a quantity change and the empty-cart
 * action, then checks the listed items and the title total. Each step idles the main looper before
 * reading the cart. Prices come from furniture prices in euro catalogs whose price display is set
 * per test through Model. Errors from every cart provider subscription go into one list, and
 * refresh requires it to stay empty.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.configurator.AppContext;
import app.configurator4.DisposableRegistry;
import app.listeners.panel.Screen;
import app.recap.ConfigRecapItem;
import app.recap.RecapItem;
import com.talrerel.quadenix.core.model.application.Model;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.runtime.Project;
import com.talrerel.quadenix.core.model.objects.runtime.price.ConfigurationPrices;
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView;
import com.talrerel.quadenix.core.model.objects.server.Catalog;
import com.talrerel.quadenix.core.model.objects.server.Furniture;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cart screen: configurations put in the cart from the recap are listed with their total.
 * Background work runs at once (io on the calling thread); the main thread's tasks run on idle().
 */
@RunWith(RobolectricTestRunner.class)
public class CartControllerTest {
    /**
     * Gathers errors from every subscription made by these tests. refresh asserts that it stays
     * empty.
     */
    private final List<Throwable> errors = new ArrayList<>();
    /**
     * One registry holds all subscriptions made by the tests.
     */
    private final DisposableRegistry subscriptions = new DisposableRegistry();
    private CartController cart;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        cart = new CartController(Screen.NavigationEntry.CART_IN_ACTIVITY);
    }

    @After
    public void tearDown() {
        // Resetting the plugins undoes the trampoline scheduler so later tests get the normal io
        // scheduler.
        RxJavaPlugins.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A catalog in euros; its prices shown when the user switched them on in the settings. */
    private static Catalog catalog(long id, boolean pricesShown) {
        Catalog.CatalogTempData data = new Catalog.CatalogTempData();
        data.id = id;
        data.currency = "EUR";
        Catalog catalog = new Catalog(data);
        // togglePriceDisplay flips the display rather than setting it, so it is called only when
        // the current display differs from the wanted one. The flag lives in Model.instance().
        if (ConfigurationPrices.arePricesDisplayed(catalog) != pricesShown) Model.instance().togglePriceDisplay(catalog);
        return catalog;
    }

    private static Configuration configuration(Catalog catalog, double price) {
        Furniture.FurnitureTempData data = new Furniture.FurnitureTempData();
        // Only the furniture price is set. The total checks below rely on it alone.
        data.price = price;
        return new Configuration(new Furniture(data), catalog, null, null);
    }

    /**
     * "Add to cart" of the recap: the selected configurations, copied as new ones (no id), go to the
     * cart in the project the recap was opened on (RecapController, MultiTaskRunnable and
     * MixedTaskRunnable case 0).
     */
    private void addToCart(Project project) {
        Project recapped = project.copy();
        List<ProjectRecapView> views = new ArrayList<>();
        for (Configuration configuration : recapped.basicConfigurations()) {
            // An id of -1 marks each copied configuration as new.
            configuration.setId(-1L);
            views.add(ProjectRecapView.classicUsage(configuration, recapped));
        }
        // The provider gets the views, a second fresh copy of the project, and whether the project
        // is not saved for the user.
        AppContext.appComponent.getCartProvider().subscribeToRecaps(subscriptions, () -> { }, errors::add,
                views, project.copy(), !project.isSavedForUser());
        idle();
    }

    private static Project project(Configuration... configurations) {
        Project project = new Project();
        project.setName("Salon");
        for (Configuration configuration : configurations) project.addConfiguration(configuration);
        return project;
    }

    private void refresh() {
        cart.onRefresh();
        idle();
        // Comparing with an empty list prints any gathered errors when the check fails.
        assertEquals(new ArrayList<Throwable>(), errors);
    }

    private ProjectRecapView item(int index) {
        RecapItem item = cart.getCatalogs().get(index);
        // The cast fails if the item at that index is not a ConfigRecapItem.
        return ((ConfigRecapItem) item).data;
    }

    @Test
    public void configurationsAddedFromTheRecapAreListedWithTheirTotal() {
        Catalog catalog = catalog(1L, true);
        addToCart(project(configuration(catalog, 1000.0), configuration(catalog, 150.0)));
        refresh();
        assertEquals(2, cart.getCatalogs().size());
        // 1000 + 150 = 1150, shown as "1,150.00 EUR".
        assertEquals("1,150.00 EUR", cart.getTitle());
    }

    @Test
    public void totalCountsQuantitiesAndLeavesOutCatalogsWhosePricesAreHidden() {
        Catalog shown = catalog(1L, true);
        Catalog hidden = catalog(2L, false);
        addToCart(project(configuration(shown, 1000.0), configuration(hidden, 400.0), configuration(shown, 150.0)));
        refresh();
        // The cart's quantity change (CartHelper.subscribeToView) on the 1000 item.
        for (int i = 0; i < 3; i++) {
            ProjectRecapView view = item(i);
            // The 1000 item is found by its price because the order of the listed items is not
            // fixed here.
            if (view.getConfiguration().furniture().price().doubleValue() == 1000.0) {
                view.setQuantity(3);
                AppContext.appComponent.getCartProvider().subscribeToView(subscriptions, () -> { }, errors::add, view);
            }
        }
        idle();
        refresh();
        assertEquals(3, cart.getCatalogs().size());
        // 3 × 1000 + 150 = 3150. The 400 item is still listed but is left out of the total because
        // its catalog hides prices.
        assertEquals("3,150.00 EUR", cart.getTitle());
    }

    @Test
    public void emptyingTheCartLeavesNoItemAndNoTotal() {
        Catalog catalog = catalog(1L, true);
        addToCart(project(configuration(catalog, 1000.0)));
        refresh();
        assertEquals(1, cart.getCatalogs().size());
        // The positive button of the "empty cart" dialog.
        new ReloadCartAction(cart).invoke();
        idle();
        assertTrue(cart.getCatalogs().isEmpty());
        // With no items, the title is an empty string rather than a zero total.
        assertEquals("", cart.getTitle());
    }
}
