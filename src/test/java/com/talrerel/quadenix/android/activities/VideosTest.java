package com.talrerel.quadenix.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.talrerel.quadenix.android.casabianca.R;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import standin.server.RestStandIn;

/**
 * The videos from the launcher: a furniture's two videos in the configurator and the settings'
 * introducing video, each handed to the video player on the stand-in's file. (The placeholder files
 * have no frames: a player ends at once and closes.)
 */
public class VideosTest extends tour.Tour {

    @Test
    public void aFurnituresVideoAndTheIntroducingVideoPlayTheStandInsFiles() throws Exception {
        Activity home = openConfigurator();
        List<String> played = new ArrayList<>();
        ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager manager, Fragment fragment, Bundle state) {
                if ("VideoFragmentTag".equals(fragment.getTag())) {
                    played.add(((video.Video) fragment.requireArguments().getSerializable("VideoFragmentVideoKey")).getUrl());
                }
            }
        }, true);
        tap("menu configurator");
        tap("videos");
        idle(1000);
        assertNotNull(findText("Présentation Riviera"));
        tap("Montage Riviera");
        // The video's file, downloaded from the stand-in with the catalogue.
        assertEquals(1, played.size());
        File file = new File(played.get(0));
        assertEquals("video_2.mp4", file.getName());
        assertTrue(file.isFile());
        // The videos button again closes the list and its player.
        tap("videos");
        assertNull(findText("Présentation Riviera"));

        activity = home;
        openDrawerEntry("Settings");
        idle(2000);
        RecyclerView settings = home.findViewById(R.id.fragment_settings_recycler);
        String replay = home.getString(R.string.replay);
        for (int i = 0; findText(replay) == null && i < settings.getAdapter().getItemCount(); i++) {
            settings.scrollToPosition(i);
            idle(100);
        }
        tap(replay);
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(RestStandIn.baseUrl() + "files/docs/video_home.mp4", video.getStringExtra("VideoActivityUrlKey"));
        assertEquals(VideoActivity.class, launch(video).getClass());
    }
}
