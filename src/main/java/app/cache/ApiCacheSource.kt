/*
 * Describes one API-backed cache table: its table name and linked tables, table creation, turning
 * an ApiCall plus a stream of earlier key records into table rows, listing cached files for ids,
 * and building download and sync Completables that take per-CacheType flags.
 */
package app.cache

import com.talrerel.quadenix.core.model.enums.api.ApiMode
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import app.datalayer.sql.RawRecord
import app.datalayer.sql.TableData
import app.stream.Completion
import io.reactivex.rxjava3.core.Flowable
import java.io.File

interface ApiCacheSource {

    val tableName: String

    /**
     * CacheCleanupTask reads each pair's first element as a table name.
     */
    fun getLinkedTables(): List<Pair<String, String>>

    fun create()

    fun executeCall(call: ApiCall, previousKeys: io.reactivex.rxjava3.core.Flowable<RawRecord>): io.reactivex.rxjava3.core.Flowable<TableData>

    fun buildDownload(
        apiMode: ApiMode,
        serverSide: Boolean,
        cacheConfigurations: Map<DataCache.CacheType, Boolean>
    ): io.reactivex.rxjava3.core.Completable

    fun cachedFiles(allIds: List<Long>): List<File>

    fun buildSync(
        apiMode: ApiMode,
        cacheConfigurations: Map<DataCache.CacheType, Boolean>
    ): io.reactivex.rxjava3.core.Completable
}
