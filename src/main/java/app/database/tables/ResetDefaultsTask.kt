package app.database.tables

import app.cache.DataCache

/**
 * Empties the user info table (its defaults: autolog e-mail, language, preview mode, external
 * server, store and site codes) before a download that brings them again: on a full refresh, or
 * when the server's diff does not keep the cached user infos.
 */
class ResetDefaultsTask(
    private val table: UserInfoTable,
    private val refreshCache: Boolean,
    private val availableCaches: Map<DataCache.CacheType, Boolean>,
) : Runnable {
    override fun run() {
        if (refreshCache || availableCaches[DataCache.CacheType.USER_INFOS] != true) {
            table.clearTable(false)
        }
    }
}
