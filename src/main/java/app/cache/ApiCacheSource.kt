package app.cache

import com.talrerel.quadenix.core.model.enums.api.ApiMode
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import sql.RawRecord
import sql.TableData
import java.io.File

/**
 * A cached API data source backed by a table. It also names the tables linked to it for refresh
 * bookkeeping.
 */
interface ApiCacheSource {

    val tableName: String

    fun getLinkedTables(): List<h9.c_2<String, String>>

    fun create()

    /**
     * previousKeys carries the rows already known before this call.
     */
    fun executeCall(call: ApiCall, previousKeys: fj.f_2<RawRecord>): fj.f_2<TableData>

    fun buildDownload(
        apiMode: ApiMode,
        serverSide: Boolean,
        cacheConfigurations: Map<DataCache.CacheType, Boolean>
    ): fj.b_2

    fun getCachedFiles(allIds: List<Long>): List<File>

    fun buildDownloadWithoutRefresh(
        apiMode: ApiMode,
        cacheConfigurations: Map<DataCache.CacheType, Boolean>
    ): fj.b_2
}
