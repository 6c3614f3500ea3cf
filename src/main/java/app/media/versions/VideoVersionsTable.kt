/*
 * Local table of video versions, built the same way as the photo versions table. The video
 * schema's statements create the table and its index, and versions are inserted through the shared
 * document helper. Each raw API record is mapped to table data through a CallbackDispatcher, and
 * queries use the "videofile" and "videoversion" names.
 */
package app.media.versions

import app.database.tables.AbstractTable
import app.cache.DataCache
import app.datalayer.Cursor2
import app.datalayer.DataLayerRegistry
import app.listeners.CallbackDispatcher
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import app.util2.AppHelpers
import media.MediaVersionsAccess
import io.reactivex.rxjava3.core.Observable
import app.datalayer.sql.RawRecord
import app.datalayer.sql.TableData
import schema.VideoVersionsSchema
import kotlin.Pair as Pair2

class VideoVersionsTable(source: DataCache, dataLayerType: DataLayerRegistry.DataLayerType?): AbstractTable(source, dataLayerType), MediaVersionsAccess {

    override val tableName: String get() {
        return "video_versions"
    }

    override fun getLinkedTables(): List<Pair2<String, String>> {
        return emptyList()
    }

    override fun create() {
        database.execSql(VideoVersionsSchema.CREATE_TABLE)
        database.execSql(VideoVersionsSchema.CREATE_INDEX)
    }

    /**
     * The map is passed unchanged to the same helper the photo table uses, under this table's
     * name.
     */
    override fun insertVersions(photoVersions: Map<Long, MediaVersionsAccess.Version>) {
        AppHelpers.insertDocuments(database, tableName, photoVersions)
    }

    override fun clear(ids: Boolean) {
        // When ids is true the table is dropped and create must run again before the next insert;
        // otherwise update is called on it with a null argument.
        if (ids) {
            database.execSql("DROP TABLE IF EXISTS video_versions")
        } else {
            database.update("video_versions", null)
        }
    }

    override fun parseContent(call: ApiCall, responses: Observable<RawRecord>): Observable<TableData> {
        // Unlike the photo table, records are mapped through a CallbackDispatcher, with a new
        // instance created per record.
        return responses.map { CallbackDispatcher(this, 19).apply(it) as TableData }
    }

    override fun queryVersions(): Cursor2 {
        return AppHelpers.buildDocumentsQuery(database,"video_versions", "videofile", "videoversion")
    }

    companion object {
        const val SCHEMA_VERSION = 0
    }
}
