package com.talrerel.quadenix.android.activities.fragments.catalog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.junit.Test;
import tour.Tour;

/**
 * The catalogue's tabs (J4), where the app shows them: the 3D view's "add furniture" opens the
 * catalogue on its catalog tab, whose navigation shows its listing, beside the bookmarks tab; the
 * collection tab shows only for a configuration's collection.
 */
public class MultiCatalogTabsTest extends Tour {

    /** The fragment of that class shown under the activity's fragments, if any. */
    private Fragment find(Iterable<Fragment> fragments, Class<?> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) return fragment;
            Fragment inner = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void addFurnitureOpensTheCatalogTabWithItsListingBesideTheBookmarksTab() throws Exception {
        openConfigurator();
        tap("menu configurator");
        tap("add furniture");
        idle(1500);

        Fragment catalog = find(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), CatalogFragment.class);
        assertFalse(catalog.getChildFragmentManager().getFragments().isEmpty());
        assertNotNull(findText("Catalog"));
        assertNull(findText("Collection"));
        tap("Favorite");
        assertNotNull(findText("No bookmarks yet."));
    }
}
