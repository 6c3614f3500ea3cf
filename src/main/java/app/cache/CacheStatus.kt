package app.cache

/** State of the downloaded catalogue, as DataCache.getCacheStatus finds it. */
enum class CacheStatus {
    /** Nothing downloaded, or the user or the autologin changed. */
    EMPTY,
    /** Downloaded, but the post-processing did not finish. */
    NEEDS_POST_PROCESS,
    /** Files (photos, models, videos) are still to download. */
    FILES_TO_DOWNLOAD,
    /** Older than the allowed age, or the language changed. */
    OUTDATED,
    /** Usable, but a refresh is suggested. */
    REFRESH_RECOMMANDED,
    OK,
}
