package com.talrerel.quadenix.android.activities.fragments.visualization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.cache.DataCache;
import app.cache.RowInserter;
import app.cart2.VideoAdapter;
import app.database.tables.CompanyTableBase;
import app.datalayer.sql.RawRecord;
import app.datalayer.sql.TableData;
import app.storage.AppStorage;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.android.activities.fragments.BaseFragment;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.core.model.enums.api.ApiCallMode;
import com.talrerel.quadenix.core.model.enums.api.ApiType;
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall;
import com.talrerel.quadenix.core.model.objects.server.Video;
import io.reactivex.rxjava3.core.Flowable;
import java.io.FileReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The videos of a furniture: sofa 1 has two videos, sofa 2 one, sofa 3 none. The playback itself
 * needs a device: these tests stop once the player is opened on the video's file.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolVideosTest {
    /**
     * Every test uses this one built activity as the host that ToolVideos fragments are added to.
     */
    private final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

    /** Stores the rows as the download does: the table's mapper, then the inserter. */
    private static void store(DataCache.CacheType type, String endpoint, List<Map<String, Object>> rows) {
        // The rows go into the app's shared storage cache, so they are what the fragment reads
        // when it loads.
        DataCache cache = AppStorage.instance.getCache();
        CompanyTableBase table = cache.getOrCreate(type);
        // Only the endpoint matters for this GET call; the other arguments are left null.
        ApiCall call = new ApiCall(ApiType.TALREREL, ApiCallMode.GET, endpoint, null, null, null, null);
        // Each map is wrapped as a RawRecord and passed through the table's executeCall, so the
        // mapping is the same one the real download applies; blockingGet waits until every record
        // has been mapped.
        List<TableData> tables = table.executeCall(call, Flowable.fromIterable(rows).map(row -> new RawRecord(row, true)))
                .toList().blockingGet();
        // The mapped tables are inserted inside one cache transaction.
        cache.runInTransaction(new RowInserter(tables, cache, table));
    }

    @SuppressWarnings("unchecked")
    private static void download(DataCache.CacheType type, String endpoint) throws Exception {
        try (Reader reader = new FileReader("stubs/standin/server/data/endpoints/" + endpoint + ".json")) {
            // Gson is told to read numbers as BigDecimal rather than its default Double, matching
            // the number type that row gives to hand-written records.
            store(type, endpoint, new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.BIG_DECIMAL).create().fromJson(reader, List.class));
        }
    }

    /**
     * Arguments alternate key then value; an odd count makes values[i + 1] run past the end and
     * throws.
     */
    private static Map<String, Object> row(Object... values) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < values.length; i += 2) {
            // Integers become BigDecimal so that hand-written rows carry the same number type as
            // rows parsed from JSON; for example 11 becomes BigDecimal 11 while "V11" is stored
            // unchanged.
            row.put((String) values[i], values[i + 1] instanceof Integer ? new BigDecimal((Integer) values[i + 1]) : values[i + 1]);
        }
        return row;
    }

    @Before
    public void downloadVideos() throws Exception {
        // The language, company, catalog and furniture tables are filled first, before the videos
        // that belong to catalog 1 are stored.
        download(DataCache.CacheType.LANGS, "langs");
        download(DataCache.CacheType.COMPANIES, "companies");
        download(DataCache.CacheType.CATALOGS, "catalogs");
        download(DataCache.CacheType.FURNITURES, "furnitures");
        // The positions decide the list order: video 12 has position 1 and video 11 has position
        // 2, so furniture 1 lists Présentation before Montage.
        store(DataCache.CacheType.VIDEOS, "videos", Arrays.asList(
                row("id", 11, "catalog_id", 1, "name", "Montage", "reference", "V11", "position", 2),
                row("id", 12, "catalog_id", 1, "name", "Présentation", "reference", "V12", "position", 1),
                row("id", 13, "catalog_id", 1, "name", "Entretien", "reference", "V13", "position", 3)));
        // Furniture 1 links videos 11 and 12, furniture 2 links only 13, and furniture 3 has no
        // link.
        store(DataCache.CacheType.FURNITURE_VIDEO_LINKS, "furniture_video_links", Arrays.asList(
                row("id", 1, "furniture_id", 1, "video_id", 11), row("id", 2, "furniture_id", 1, "video_id", 12),
                row("id", 3, "furniture_id", 2, "video_id", 13)));
        // Video 12 has no file.
        store(DataCache.CacheType.DOCUMENTS, "documents", Arrays.asList(
                row("id", 51, "type", "video", "fileable_type", "video", "fileable_id", 11,
                        "file_url", "https://videos.example/montage.mp4", "file_size", 1000, "position", 1, "updated_at", 1765800000),
                row("id", 53, "type", "video", "fileable_type", "video", "fileable_id", 13,
                        "file_url", "https://videos.example/entretien.mp4", "file_size", 1000, "position", 1, "updated_at", 1765800000)));
    }

    /** Opens the furniture's videos as the configurator's toolbox does. */
    private ToolVideos open(long furnitureId) {
        ToolVideos videos = new ToolVideos();
        Bundle arguments = new Bundle();
        // The fragment's base arguments are set up in NORMAL mode before the furniture id is
        // added.
        BaseFragment.Companion.putArguments(arguments, BaseFragment.Mode.NORMAL, null);
        arguments.putLong("VideoListFurnitureKey", furnitureId);
        videos.setArguments(arguments);
        // commitNow attaches the fragment synchronously, and idling the main looper then lets its
        // loading and any automatic player start finish before the test reads it.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, videos).commitNow();
        ShadowLooper.idleMainLooper();
        return videos;
    }

    private static VideoAdapter list(ToolVideos videos) {
        // The fragment's recycler adapter is cast to VideoAdapter, which is what the assertions
        // then call.
        return (VideoAdapter) ((RecyclerView) videos.requireView().findViewById(R.id.recycler)).getAdapter();
    }

    private static String playing(ToolVideos videos) {
        Fragment player = videos.getChildFragmentManager().findFragmentByTag("VideoFragmentTag");
        // With no player fragment under that tag the result is null; otherwise the URL comes from
        // the video passed in the player's arguments.
        return player == null ? null : ((video.Video) player.requireArguments().getSerializable("VideoFragmentVideoKey")).getUrl();
    }

    @Test
    public void furnitureWithVideosListsThemInOrderAndATapPlaysTheVideosFile() {
        ToolVideos videos = open(1L);
        VideoAdapter adapter = list(videos);
        List<String> names = new ArrayList<>();
        for (Object item : adapter.currentItems(false)) names.add(((Video) ((VideoAdapter.VideoItem) item).getContent()).name());
        // Listed in position order: Présentation (position 1), then Montage (position 2).
        assertEquals(Arrays.asList("Présentation", "Montage"), names);
        assertNull(playing(videos));
        // Index 1 is Montage, video 11, whose document 51 gives the expected file URL.
        adapter.onItemClick(adapter.itemAt(1), 1);
        ShadowLooper.idleMainLooper();
        assertEquals("https://videos.example/montage.mp4", playing(videos));
        // The list stays open under the player.
        assertNull(videos.getDismissAction());
    }

    @Test
    public void aSingleVideoPlaysAtOnceWithoutTheListAndNoVideoShowsAnEmptyList() {
        ToolVideos single = open(2L);
        // Furniture 2 has one video, which is played straight away, so the list holds no items.
        assertEquals(0, list(single).currentItems(false).size());
        assertEquals("https://videos.example/entretien.mp4", playing(single));
        // Closing that player closes the videos too.
        assertNotNull(single.getDismissAction());

        // Furniture 3 has no links, so neither a list item nor a player appears.
        ToolVideos none = open(3L);
        assertEquals(0, list(none).currentItems(false).size());
        assertNull(playing(none));
    }

    @Test
    public void aVideosThumbnailIsShownInTheListAndItsFileIsPlayed() {
        // Video 12 gets a photo document at position 1 and a video document at position 2; the
        // first supplies the thumbnail and the second supplies the file that is played.
        store(DataCache.CacheType.DOCUMENTS, "documents", Arrays.asList(
                row("id", 61, "type", "photo", "fileable_type", "video", "fileable_id", 12,
                        "file_url", "https://videos.example/presentation.jpg", "file_size", 100, "position", 1, "updated_at", 1765800000),
                row("id", 62, "type", "video", "fileable_type", "video", "fileable_id", 12,
                        "file_url", "https://videos.example/presentation.mp4", "file_size", 1000, "position", 2, "updated_at", 1765800000)));
        ToolVideos videos = open(1L);
        VideoAdapter adapter = list(videos);
        Video presentation = (Video) ((VideoAdapter.VideoItem) adapter.itemAt(0)).getContent();
        assertEquals("https://videos.example/presentation.jpg", presentation.photoPathOrUrl());
        adapter.onItemClick(adapter.itemAt(0), 0);
        ShadowLooper.idleMainLooper();
        assertEquals("https://videos.example/presentation.mp4", playing(videos));
    }

    @Test
    public void aVideoWithoutFileDoesNothingWhenTapped() {
        ToolVideos videos = open(1L);
        VideoAdapter adapter = list(videos);
        // Index 0 is Présentation, video 12, which has no file document in this test, so no player
        // opens and the list keeps its data.
        adapter.onItemClick(adapter.itemAt(0), 0);
        ShadowLooper.idleMainLooper();
        assertNull(playing(videos));
        assertTrue(adapter.hasData());
    }
}
