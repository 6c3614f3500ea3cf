/*
 * Drives the logged-in home the way a user would, through the helpers inherited from Tour. The
 * first test reaches each shortcut, the pager, the Catalog and Trends panels and the side menu's
 * Favorite entry. The second test checks that each screen's help overlay shows once and comes back
 * after the settings' help is switched on. Both tests share the Tour's current activity field, so
 * after a step that opens a CatalogActivity the field is set back to the home before the next tap.
 */
package com.talrerel.quadenix.android.activities.fragments.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.talrerel.quadenix.android.activities.CatalogActivity;
import com.talrerel.quadenix.android.casabianca.R;
import org.junit.Test;
import tour.Tour;

/**
 * From the launcher: the home's shortcuts (a category, the next page, an external category, the QR codes), its
 * Catalog and Trends panels, and its side menu.
 */
public class HomeJobTest extends Tour {

    @Test
    public void theHomeLeadsToItsShortcutsPanelsAndMenu() throws Exception {
        // The returned home is kept so that later steps can point the tour back at it after
        // another screen has been opened.
        Activity home = logIn("demo", "demo1234");
        // The label is a text view inside the shortcut, so the loop climbs its parents until it
        // reaches the view that carries the click listener.
        View shortcut = findText("Nouveautés Riviera");
        while (!shortcut.hasOnClickListeners()) shortcut = (View) shortcut.getParent();
        // A positive height shows the shortcut was actually laid out, not just inflated.
        assertTrue(shortcut.getHeight() > 0);

        ViewPager pager = home.findViewById(R.id.fragment_home_pager);
        View next = findText("Page suivante");
        while (!next.hasOnClickListeners()) next = (View) next.getParent();
        // The page is read before the click so the expected page can be derived from it.
        int page = pager.getCurrentItem();
        next.performClick();
        // On the last page the next button cannot go further, so the expectation is clamped to the
        // last index: with 3 pages and page 2 current, min(3, 2) keeps 2.
        assertEquals(Math.min(page + 1, pager.getAdapter().getCount() - 1), pager.getCurrentItem());

        tap("Nouveautés Riviera");
        // follow(3) returns the activity that was started, and its class proves the shortcut
        // opened the catalog rather than staying on the home.
        assertEquals(CatalogActivity.class, follow(3).getClass());
        assertNotNull(findText("Canapé Riviera 2 places"));
        // Following moved the tour onto the catalog screen; without this reset the next tap would
        // search the catalog instead of the home.
        activity = home;
        tap("Rangements");
        assertEquals(CatalogActivity.class, follow(3).getClass());
        assertNotNull(findText("Chevet Nuit Calme"));
        activity = home;

        tap("Scanner un code");
        // The scan shortcut is expected to request only the camera permission, as an array of
        // exactly one entry.
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, shadowOf(home).getLastRequestedPermission().requestedPermissions);

        tap("Catalog");
        assertNotNull(findText("Tables"));
        // The Sofas category's picture, served as SVG, shows on its tile.
        ImageView sofas = ((View) findText("Canapés").getParent()).findViewById(R.id.item_catalog_background);
        // The SVG loads asynchronously, so the drawable is polled for up to 5 units of waitFor's
        // timeout until it becomes a PictureDrawable.
        assertTrue(waitFor(() -> sofas.getDrawable() instanceof PictureDrawable, 5));
        tap("Canapés");
        assertEquals(CatalogActivity.class, follow(3).getClass());
        activity = home;
        // Back closes the Catalog panel so that the Trends tap starts again from the plain home.
        home.onBackPressed();

        tap("Trends");
        // The Trends list is looked up inside the secondary container, where the panel is shown,
        // so that a recycler elsewhere on the home is not matched.
        RecyclerView trends = (RecyclerView) ((ViewGroup) home.findViewById(R.id.fragment_home_secondary_container)).findViewById(R.id.recycler);
        assertEquals(2, trends.getAdapter().getItemCount());
        home.onBackPressed();

        openDrawerEntry("Favorite");
        // Frames are drawn so the opened Favorite screen lays out its empty-state text before it
        // is searched.
        drawFrames();
        assertNotNull(findText("No bookmarks yet."));
    }

    /** The title of the help shown over the screen, or null. */
    private String helpTitle() {
        // The help overlay lives in the base activity's help container; the title is null when no
        // help is shown there.
        TextView title = activity.findViewById(R.id.activity_base_help_container).findViewById(R.id.showcase_title);
        return title == null ? null : title.getText().toString();
    }

    /** The home's and the datasheet's help show once from the first start; the settings' help switched on shows them again. */
    @Test
    public void eachScreensHelpShowsOnceUntilTheSettingsHelpIsOnAgain() throws Exception {
        Activity home = logIn("demo", "demo1234");
        // Right after the first login the home's help is expected to be showing.
        assertEquals("Home", helpTitle());
        activity.findViewById(R.id.showcase_close_button).performClick();
        tap("Catalog");
        tap("Canapés");
        follow(3);
        tap("Canapé Riviera 2 places");
        // The product screen shows its help after a delay, so the looper is advanced 1500 ms
        // before the title is read.
        idle(1500);
        assertEquals("Product", helpTitle());
        activity.findViewById(R.id.showcase_close_button).performClick();
        activity.onBackPressed();
        tap("Canapé Riviera 2 places");
        idle(1500);
        // Opening the same product a second time shows no help, because it was already seen once.
        assertNull(helpTitle());

        activity = home;
        openDrawerEntry("Settings");
        drawFrames();
        // The same entry is tapped twice; the final assertion expects the product help back, so
        // the setting ends switched on.
        tap("General help");
        tap("General help");
        openDrawerEntry("Catalog");
        follow(3);
        // This time the catalog is reached through the drawer, which passes through a catalog list
        // before its categories.
        tap("Salon 2026");
        follow(3);
        tap("Canapés");
        follow(3);
        tap("Canapé Riviera 2 places");
        idle(1500);
        assertEquals("Product", helpTitle());
    }
}
