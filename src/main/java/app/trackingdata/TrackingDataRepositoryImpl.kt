package app.trackingdata

import app.cache.CacheStatus
import app.cache.DataCache
import app.tracking.errors.TrackingDataException
import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity.SplashscreenDownloadMode

/** Whether the data downloaded for a download mode is there and fresh enough to track with. */
class TrackingDataRepositoryImpl(private val cache: DataCache) {
    class Status(val cacheStatus: CacheStatus) {
        /** Usable when up to date, even with a refresh suggested. */
        fun isUsable() = cacheStatus == CacheStatus.OK || cacheStatus == CacheStatus.REFRESH_RECOMMANDED
    }

    fun status(mode: SplashscreenDownloadMode, withModels: Boolean) = Status(cache.getCacheStatus(mode.downloadMode, withModels))

    /** Checks the complete data is there; TrackingDataException otherwise. */
    fun load() {
        val status = status(SplashscreenDownloadMode.ALL, true)
        if (!status.isUsable()) {
            throw TrackingDataException("Tracking data is not usable: ${status.cacheStatus}")
        }
    }
}
