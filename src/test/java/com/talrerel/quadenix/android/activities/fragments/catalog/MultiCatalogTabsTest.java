package com.talrerel.quadenix.android.activities.fragments.catalog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import com.talrerel.quadenix.android.casabianca.R;
import org.junit.Test;
import tour.Tour;

/**
 * The catalogue's tabs, where the app shows them: the 3D view's "add furniture" opens the
 * catalogue on its catalog tab, drawn with its listing (the catalogs, then a catalog's categories),
 * beside the bookmarks tab listing the furniture starred on its datasheet; the collection tab shows
 * only for a configuration's collection.
 */
public class MultiCatalogTabsTest extends Tour {

    /** Whether the tabs' panel shows this text. */
    private boolean panelShows(String text) {
        for (TextView view : all(activity.findViewById(R.id.multi_catalog_container), TextView.class)) {
            if (text.contentEquals(view.getText())) return true;
        }
        return false;
    }

    @Test
    public void addFurnitureOpensTheCatalogTabOnTheCategoriesBesideTheBookmarksOfTheStarredFurniture() throws Exception {
        openSofaDatasheet();
        for (TextView view : all(activity.findViewById(R.id.content_frame), TextView.class)) {
            if (activity.getString(R.string.favorite).contentEquals(view.getText())) ((View) view.getParent()).performClick();
        }
        idle(1500);
        tap("Display in 3D");
        follow(3);
        tap("menu configurator");
        tap("add furniture");
        idle(1500);

        assertTrue(activity.findViewById(R.id.multi_catalog_container).getHeight() > 0);
        assertNull(findText("Collection"));
        tap("Salon 2026");
        idle(1000);
        assertTrue(panelShows("Canapés") && panelShows("Tables"));
        tap("Favorite");
        assertTrue(panelShows("Canapé Riviera 2 places"));
    }
}
