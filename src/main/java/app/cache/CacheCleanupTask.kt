/*
 * Clears cached tables and their bookkeeping when run as a no-argument function. With forceClear
 * it walks every CacheType, keeping the alternative table of sources that pass the version check
 * and dropping the rest, then updates or drops refresh_dates to match. Otherwise it makes sure the
 * keepCacheType table exists and updates refresh_dates for it and its linked tables. Both paths
 * then reset CacheStateStore and TempRawData, dropping tables instead of updating them when drop
 * is set.
 */
package app.cache

import settings.Settings
import app.datalayer.sql.SqlQuery
import store.SettingsStore

class CacheCleanupTask(
    private val forceClear: Boolean,
    private val dataCache: DataCache,
    private val drop: Boolean,
    private val minimumVersionToKeep: Int,
    private val keepCacheType: DataCache.CacheType?
) : Function0<Unit> {

    override fun invoke() {
        if (forceClear) {
            val tablesToKeep = ArrayList<String>()
            for (cacheType in DataCache.CacheType.values()) {
                val apiCacheSource = dataCache.getOrCreate(cacheType)
                // A source is kept only if cached JSON is allowed and the larger of 96 and its
                // version is at most minimumVersionToKeep: version 90 with minimum 100 gives 96 ≤
                // 100 and is kept, while minimum 95 drops it.
                val hasKeptTable =
                    DataCache.isCachedJsonAllowed(dataCache, drop) && maxOf(
                        96,
                        apiCacheSource.version
                    ) <= minimumVersionToKeep
                if (hasKeptTable) {
                    val lastKeptTable = apiCacheSource.alternativeName()
                    if (lastKeptTable == null) {
                        // This exception stops the cleanup before refresh_dates, cache state or
                        // TempRawData are touched, though tables dropped earlier in the loop stay
                        // dropped.
                        throw java.lang.IllegalStateException(cacheType.toString() + " specifies that it must be kept on upgrade, but did not give a table to keep")
                    }
                    tablesToKeep.add(lastKeptTable)
                } else {
                    apiCacheSource.dropTable(drop)
                    apiCacheSource.closeDataLayer()
                }
            }
            val db = dataCache.database!!
            if (tablesToKeep.isNotEmpty()) {
                db.update(
                    "refresh_dates",
                    StringBuilder(tablesToKeep.size * 3).apply {
                        // Builds refresh_dates.table_name NOT IN(...) so the update applies only
                        // to rows for tables that were not kept.
                        append("refresh_dates").append(".").append("table_name")
                            .append(" NOT IN(")
                        SqlQuery.appendValues(this, tablesToKeep)
                        append(")")
                    }.toString()
                )
            } else {
                // With nothing kept, refresh_dates is dropped only when drop is set and
                // minimumVersionToKeep is below 96; otherwise it is updated with no where clause.
                val dropTable = drop && 96 > minimumVersionToKeep
                if (dropTable) {
                    db.execSql("DROP TABLE IF EXISTS refresh_dates")
                } else {
                    db.update("refresh_dates", null)
                }
            }

            if (!drop) {
                SettingsStore.getInstance().set(Settings.Key.SELECTED_SECONDARY_USER_ID, null)
            }
        } else {
            // Just refresh current cached table
            keepCacheType?.let {
                val current = dataCache.getOrCreate(it)
                current.ensureTable()
                current.closeDataLayer()
                val tablesToClear = ArrayList(listOf(current.tableName)).apply {
                    addAll(current.getLinkedTables().map { it.first })
                }
                val database = dataCache.database!!
                database.update(
                    "refresh_dates",
                    SqlQuery.buildInClause(
                        "refresh_dates",
                        "table_name",
                        tablesToClear
                    )
                )
            }
        }
        // Both branches end here, so cache state and TempRawData are always reset after the table
        // work.
        val database = dataCache.database!!
        CacheStateStore.resetCacheState(database, drop)
        if (drop) {
            database.execSql("DROP TABLE IF EXISTS TempRawData")
        } else {
            database.update("TempRawData", null)
        }
    }

}
