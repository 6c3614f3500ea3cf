/*
 * Checks the configurator's photo album in the 3D view's side view against the project's data. It
 * reads the photo count of the first configuration's furniture from the app's main controller,
 * expects the side view's first recycler to hold that many items, then taps the first photo and
 * expects the full-screen album fragment to be shown.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.configurator.AppContext;
import com.talrerel.quadenix.android.casabianca.R;
import java.util.List;
import org.junit.Test;

/** The configurator's album: its furniture's photos in the 3D view's side view, one opened full screen. */
public class ToolAlbumJobTest extends tour.Tour {

    @Test
    public void theSideAlbumShowsTheFurnituresPhotosAndOpensOneFullScreen() throws Exception {
        openConfigurator();
        idle(1000);

        // All recyclers under the side view are collected, and the album is taken to be the first
        // one found.
        List<RecyclerView> album = all(activity.findViewById(R.id.fragment_visualization_3d_sideview), RecyclerView.class);
        int photos = AppContext.Companion.mainController().data().getProjectState().project.allConfigurations()
                .get(0).furniture().photos().size();
        // A furniture with no photos would make the count comparison pass trivially, so at least
        // one photo is required first.
        assertTrue(photos > 0);
        assertEquals(photos, album.get(0).getAdapter().getItemCount());

        album.get(0).getChildAt(0).performClick();
        idle(500);
        // The full-screen album is found by the tag it is added under, which must stay in step
        // with the code that shows it.
        assertTrue(((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("FurnitureAlbumFragmentTag") instanceof ToolAlbumFullscreen);
    }
}
