package video

import android.content.Context
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

/**
 * Where the videos played are read from: a disk cache (the app's cache folder "videos") in
 * front of the network. One cache lives at a time: its owner releases it and clears [isEnabled].
 */
class VideoCache(context: Context, bandwidthMeter: DefaultBandwidthMeter) : DataSource.Factory {

    val cache: Cache = SimpleCache(
        File(context.cacheDir, "videos"),
        LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTES),
        StandaloneDatabaseProvider(context)
    )

    var isEnabled = true

    private val factory = CacheDataSource.Factory()
        .setCache(cache)
        .setUpstreamDataSourceFactory(
            DefaultDataSource.Factory(context, DefaultHttpDataSource.Factory()).setTransferListener(bandwidthMeter)
        )

    override fun createDataSource(): DataSource = factory.createDataSource()

    companion object {
        const val MAX_CACHE_BYTES = 200L * 1024 * 1024
    }
}
