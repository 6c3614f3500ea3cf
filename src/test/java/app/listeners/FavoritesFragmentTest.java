/*
 * Checks that FavoritesFragment, under the in-activity bookmarks entry, opens a bookmarked
 * furniture by starting CatalogActivity. The CatalogItem in the intent, read back after a parcel
 * round trip, must name that furniture and carry the favorite title.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import app.listeners.panel.Screen;
import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.android.activities.CatalogActivity;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem;
import com.talrerel.quadenix.core.model.objects.server.Furniture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bookmarks screen's controller. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesFragmentTest {
    @Test
    public void openingABookmarkOpensTheCatalogueOnItsFurnitureUnderTheFavoriteTitle() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();
        // The fragment is bound straight to the activity with no fragment transaction, because
        // only its navigation is exercised.
        FavoritesFragment favorites = new FavoritesFragment(Screen.NavigationEntry.BOOKMARKS_IN_ACTIVITY);
        favorites.bindActivity(activity);
        Furniture.FurnitureTempData data = new Furniture.FurnitureTempData();
        data.id = 6L;
        data.name = "Table basse Oslo";
        // The furniture, id 6, is built in memory, so no cache is needed.
        favorites.openCatalogItem(new Furniture(data), 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CatalogActivity.class.getName(), started.getComponent().getClassName());
        // The system hands the item to the catalogue through a parcel.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // The test's class loader lets the serializable CatalogItem extra resolve after
        // unparcelling.
        received.setExtrasClassLoader(getClass().getClassLoader());
        CatalogItem item = (CatalogItem) received.getSerializableExtra("CATALOG_ITEM_KEY");
        assertEquals(CatalogItem.Kind.FURNITURE, item.kind);
        assertEquals(6L, item.furniture.id());
        // The title is the favorite string resource, not the furniture's name.
        assertEquals(activity.getString(R.string.favorite), item.title);
    }
}
