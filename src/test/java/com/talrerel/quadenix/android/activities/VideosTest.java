package com.talrerel.quadenix.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.datalayer.DataLayerRegistry;
import com.talrerel.quadenix.core.model.enums.FillMode;
import com.talrerel.quadenix.core.model.objects.server.Furniture;
import com.talrerel.quadenix.core.model.objects.server.Video;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import standin.server.RestStandIn;

/** The videos (J16), downloaded from the stand-in: the home's introducing video and a furniture's videos. */
public class VideosTest extends tour.Tour {

    @Test
    public void theHomesVideoPlaysTheStandInsUrlAndAFurnitureHasItsTwoVideos() throws Exception {
        logIn("demo", "demo1234");
        // The home opens its video screen as HomeFragment2 does.
        assertTrue(((BaseActivity) activity).openScreen("HOME_SCREEN_VIDEO_ID"));
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(RestStandIn.baseUrl() + "files/docs/video_home.mp4", video.getStringExtra("VideoActivityUrlKey"));

        Furniture sofa = DataLayerRegistry.furnitures().byId(1L);
        DataLayerRegistry.furnitures().setFillMode(Collections.singletonList(sofa), FillMode.ALL);
        List<String> videos = new ArrayList<>();
        for (Video v : sofa.videos) videos.add(v.name() + " " + v.videoPathOrUrl().replaceAll(".*/", ""));
        assertEquals(Arrays.asList("Présentation Riviera video_1.mp4", "Montage Riviera video_2.mp4"), videos);
    }
}
