package com.talrerel.quadenix.android.activities.fragments.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.talrerel.quadenix.android.activities.CatalogActivity;
import com.talrerel.quadenix.android.casabianca.R;
import org.junit.Test;
import tour.Tour;

/**
 * J3 from the launcher: the home's shortcuts (a category, the next page, the QR codes), its
 * Catalog and Trends panels, and its side menu.
 */
public class HomeJobTest extends Tour {

    @Test
    public void theHomeLeadsToItsShortcutsPanelsAndMenu() throws Exception {
        Activity home = logIn("demo", "demo1234");
        View shortcut = findText("Nouveautés Riviera");
        while (!shortcut.hasOnClickListeners()) shortcut = (View) shortcut.getParent();
        assertTrue(shortcut.getHeight() > 0);

        ViewPager pager = home.findViewById(R.id.fragment_home_pager);
        View next = findText("Page suivante");
        while (!next.hasOnClickListeners()) next = (View) next.getParent();
        int page = pager.getCurrentItem();
        next.performClick();
        assertEquals(Math.min(page + 1, pager.getAdapter().getCount() - 1), pager.getCurrentItem());

        tap("Nouveautés Riviera");
        assertEquals(CatalogActivity.class, follow(3).getClass());
        assertNotNull(findText("Canapé Riviera 2 places"));
        activity = home;

        tap("Scanner un code");
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, shadowOf(home).getLastRequestedPermission().requestedPermissions);

        tap("Catalog");
        assertNotNull(findText("Tables"));
        tap("Canapés");
        assertEquals(CatalogActivity.class, follow(3).getClass());
        activity = home;
        home.onBackPressed();

        tap("Trends");
        RecyclerView trends = (RecyclerView) ((ViewGroup) home.findViewById(R.id.fragment_home_secondary_container)).findViewById(R.id.recycler);
        assertEquals(2, trends.getAdapter().getItemCount());
        home.onBackPressed();

        openDrawerEntry("Favorite");
        drawFrames();
        assertNotNull(findText("No bookmarks yet."));
    }
}
