package com.talrerel.quadenix.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.cart2.CatalogAdapter2;
import bookmarks.Bookmarks;
import com.talrerel.quadenix.android.activities.fragments.BookmarksFragment;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.core.model.objects.server.Furniture;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import tour.Tour;

/**
 * The catalogue, the datasheet and the bookmarks from the launcher: a home shortcut
 * opens a category, whose name search lists the furnitures matching a word (and, searched again
 * from the results, none), its sub-category lists its furnitures, a furniture opens its datasheet,
 * whose star adds its bookmark to the list (two furnitures), and removes it.
 */
public class CatalogActivityTest extends Tour {

    /** The names the bookmarks list (in the side drawer) holds. */
    private List<String> bookmarksListed() {
        Fragment list = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.activity_base_drawer_container);
        List<String> names = new ArrayList<>();
        if (list instanceof BookmarksFragment) {
            for (CatalogAdapter2.Item item : BookmarksFragment.adapterOf((BookmarksFragment) list).getItems(false)) {
                if (item.getContent() instanceof Furniture) names.add(((Furniture) item.getContent()).name());
            }
        }
        return names;
    }

    /** Taps the datasheet's action of that label (the toolbar may show the same word). */
    private void tapAction(String label) throws Exception {
        View action = null;
        for (TextView view : all(activity.findViewById(R.id.content_frame), TextView.class)) {
            if (label.contentEquals(view.getText())) action = view;
        }
        ((View) action.getParent()).performClick();
        idle(1500);
    }

    @Test
    public void aCategorysNameSearchListsTheFurnituresMatchingAWord() throws Exception {
        logIn("demo", "demo1234");
        tap("Collection Oslo");
        follow(2);
        activity.findViewById(R.id.fragment_catalog_search_button).performClick();
        idle(1500);
        search("basse riv");
        assertNotNull(findText("Table basse Riviera"));
        assertNull(findText("Table basse Oslo"));

        // The search button stays over the results: a second search lists none.
        View searchButton = activity.findViewById(R.id.fragment_catalog_search_button);
        assertTrue(searchButton.isShown());
        searchButton.performClick();
        idle(1500);
        search("zzz");
        assertNotNull(findText("0 Results"));
        assertNull(findText("Table basse Riviera"));
    }

    /** Types the word in the name field of the search panel, which applies it as the field loses focus. */
    private void search(String word) throws Exception {
        EditText name = all(activity.findViewById(R.id.string_search_grid), EditText.class).get(0);
        name.requestFocus();
        name.setText(word);
        name.clearFocus();
        idle(1500);
    }

    @Test
    public void aSubCategorysFurnitureShowsItsDatasheetWhoseStarAddsAndRemovesItsBookmarkInTheList() throws Exception {
        logIn("demo", "demo1234");
        tap("Collection Oslo");
        follow(2);
        tap("Tables basses");
        idle(1000);
        tap("Table basse Oslo");
        idle(1500);
        for (String shown : new String[] {"Table basse Oslo", "289.00 €", "F006", "110 cm", "Collection : Oslo", "Table basse Oslo, fabrication française."}) {
            assertNotNull(shown, findText(shown));
        }

        tap(activity.getString(R.string.see_on_website));
        Intent website = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewClassicActivity.class.getName(), website.getComponent().getClassName());
        assertEquals("https://www.example.com/table-basse-oslo", website.getStringExtra(WebViewClassicActivity.URL_KEY));

        tapAction(activity.getString(R.string.favorite));
        assertTrue(Bookmarks.instance().contains(6L));
        assertTrue(waitFor(() -> bookmarksListed().contains("Table basse Oslo"), 5));
        // Back goes back to the category, whose other furniture gets the second bookmark.
        activity.onBackPressed();
        idle(1000);
        tap("Table basse Riviera");
        idle(1500);
        tapAction(activity.getString(R.string.favorite));
        assertTrue(waitFor(() -> bookmarksListed().contains("Table basse Riviera") && bookmarksListed().contains("Table basse Oslo"), 5));
        tapAction(activity.getString(R.string.favorite));
        assertFalse(Bookmarks.instance().contains(7L));
        assertTrue(waitFor(() -> !bookmarksListed().contains("Table basse Riviera"), 5));
        assertTrue(bookmarksListed().contains("Table basse Oslo"));

        tap(activity.getString(R.string.request_info));
        assertNotNull(((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("webview_simple_fragment_tag"));
    }
}
