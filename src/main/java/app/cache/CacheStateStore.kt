/*
 * Keeps the single cache integrity row (_id 1) of cache_state in step with an optional in-memory
 * CurrentDBState. resetCacheState clears the memory copy and then either drops the table or
 * updates it with no where clause. updateCacheState writes only the fields it is given, updating
 * the existing row or inserting one when none exists. The in-memory copy is changed only when it
 * is already loaded and is never created here.
 */
package app.cache

import com.talrerel.quadenix.core.model.objects.server.CurrentDBState
import app.datalayer.sql.ContentRecord
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.TableData
import app.storage.Database

/**
 * Store for the overall integrity state of the cache.
 * Allows for the storage of:
 * - isApiDownloadFinished
 * - isPostProcessFinished
 * - lastJsonSize
 * - lastEstimatedDocumentSize
 */
object CacheStateStore {

    private const val TABLE_NAME = "cache_state"

    /**
     * In-Memory representation of the current state.
     */
    @JvmField
    var state: CurrentDBState? = null

    /**
     * Nulling state first leaves no in-memory copy of the old values, whichever branch runs.
     */
    fun resetCacheState(
        database: Database,
        drop: Boolean = false
    ) {
        state = null
        if (drop) {
            database.execSql("DROP TABLE IF EXISTS $TABLE_NAME")
        } else {
            database.update(TABLE_NAME, null)
        }
    }

    fun updateCacheState(
        database: Database,
        isApiDownloadFinished: Boolean? = null,
        isPostProcessFinished: Boolean? = null,
        lastJsonSize: Long? = null,
        lastEstimatedDocumentSize: Long? = null
    ) {
        val factory = SqlQuery.factory
        val query = factory.create(50)
        // Only _id is selected, because the query just tells whether row 1 already exists.
        query.select(TABLE_NAME, true, "_id")
        query.from(TABLE_NAME)
        query.whereEquals(TABLE_NAME, "_id", 1L)
        database.query(query.toString())
            .use { cursor ->
                val operation = ContentRecord()
                // newState aliases state, so the assignments below mutate the shared object; when
                // state is null they are skipped but the database is still written.
                val newState = state
                if (null != isApiDownloadFinished) {
                    newState?.isApiDownloadFinished = isApiDownloadFinished
                    operation.putBoolean("is_api_download_finished", isApiDownloadFinished)
                }
                if (null != isPostProcessFinished) {
                    newState?.isPostProcessFinished = isPostProcessFinished
                    operation.putBoolean("is_post_process_finished", isPostProcessFinished)
                }
                if (null != lastJsonSize) {
                    newState?.lastJsonSize = lastJsonSize
                    operation.putLong("last_json_size", lastJsonSize)
                }
                if (null != lastEstimatedDocumentSize) {
                    newState?.lastEstimatedDocumentSize = lastEstimatedDocumentSize
                    operation.putLong("last_estimated_document_size", lastEstimatedDocumentSize)
                }
                // An existing row is updated by _id 1, and a missing row is inserted without an
                // explicit _id. For example, passing only lastJsonSize = 10 writes just
                // last_json_size.
                if (cursor.moveToNext()) {
                    database.updateAll(
                        listOf(TableData(TABLE_NAME, listOf(operation))),
                        factory.buildEqualsClause(TABLE_NAME, "_id", 1L)
                    )
                } else {
                    database.insert(TABLE_NAME, operation)
                }
            }
    }
}
