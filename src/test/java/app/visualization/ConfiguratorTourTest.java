package app.visualization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import app.configurator.AppContext;
import app.configurator2.ConfiguratorController;
import app.datalayer.DataLayerRegistry;
import app.listeners.CatalogController;
import app.listeners.panel.Screen;
import app.mapping.CatalogMapper;
import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.android.activities.VisualizationActivityPortrait;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import java.util.List;
import org.junit.Test;

/** The 3D configurator (J7) opened from a furniture's datasheet, from the launcher. */
public class ConfiguratorTourTest extends tour.Tour {

    /** The catalogue opens the furniture's datasheet in the home screen (its own navigation is issue 14's). */
    private void openDatasheet(long furnitureId) throws Exception {
        BaseActivity home = (BaseActivity) activity;
        CatalogController catalogue = (CatalogController) home.controllerFor(Screen.NavigationEntry.CATALOG_IN_ACTIVITY);
        catalogue.setReady(true);
        catalogue.onNavigationReady();
        catalogue.onCatalogSelected(DataLayerRegistry.catalogRegistry().findCatalog(1L));
        catalogue.openFurnitureDetail(DataLayerRegistry.furnitures().findById(furnitureId), 0);
        Fragment datasheet = ((CatalogMapper) catalogue.data().getNavigation()).createFragment(catalogue.getCurrentItem());
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, datasheet).commitNow();
        idle(1000);
    }

    @Test
    public void displayIn3dOpensTheConfiguratorWithTheFurnitureNameAndPrice() throws Exception {
        logIn("demo", "demo1234");
        openDatasheet(1L);
        tap("Display in 3D");
        follow(3);
        assertTrue(activity instanceof VisualizationActivityPortrait);
        assertNotNull(findText("Canapé Riviera 2 places"));
        assertNotNull(findText("899.00 €"));
        ConfiguratorController configurator = AppContext.Companion.mainController();
        assertTrue(configurator.getStarted());
        List<Configuration> shown = configurator.data().getProjectState().project.allConfigurations();
        assertEquals(1, shown.size());
        assertEquals(1L, shown.get(0).furniture().id());
        assertEquals(1, shown.get(0).structure().models().size());
    }
}
