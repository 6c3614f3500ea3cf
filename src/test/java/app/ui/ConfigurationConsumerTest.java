/*
 * Checks that a parametric furniture's configuration handed to ConfigurationConsumer starts the
 * catalog activity on the parametric dimensions step. A furniture link gives an opening mode,
 * while bookmarks and the home give an action. The catalog item passed in the intent must carry
 * the same kind and end action for both.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import com.talrerel.quadenix.android.activities.CatalogActivity;
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.server.Catalog;
import com.talrerel.quadenix.core.model.objects.server.Furniture;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A configuration loaded for an opening (a furniture link, a bookmark, a home shortcut). */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationConsumerTest {

    @Test
    public void aParametricFurnitureWithoutDimensionsOpensItsDimensionsStepWithTheOpeningsAction() {
        // A plain FragmentActivity is enough to host the consumer and record the activity it
        // starts.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Catalog.CatalogTempData catalogData = new Catalog.CatalogTempData();
        catalogData.id = 1L;
        Furniture.FurnitureTempData data = new Furniture.FurnitureTempData();
        data.id = 1L;
        data.catalog = new Catalog(catalogData);
        // Only a default width is set on the parametric data; the configuration is built with only
        // its furniture and catalog.
        data.parametricTempData.widtDefault = 120;
        Configuration configuration = new Configuration(new Furniture(data), data.catalog, null, null);

        // A furniture link passes the opening mode, the bookmarks and the home pass an action.
        for (Object opening : new Object[] {CatalogItem.Mode.VISUALIZE, CatalogItem.Action.VISUALIZE}) {
            // The callback does nothing; the test checks only the activity started by accept.
            new ConfigurationConsumer(activity, opening, (Function1<Configuration, Unit>) opened -> Unit.INSTANCE, null, 0).accept(configuration);
            // Each pass reads the next started activity, so each accept has to start one.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(CatalogActivity.class.getName(), next.getComponent().getClassName());
            // The catalog item travels as a serializable extra under CATALOG_ITEM_KEY.
            CatalogItem item = (CatalogItem) next.getSerializableExtra("CATALOG_ITEM_KEY");
            assertEquals(CatalogItem.Kind.PARAMETRIC_DIMENSIONS, item.kind);
            assertEquals(CatalogItem.EndAction.VISUALIZE, item.endAction);
        }
    }
}
