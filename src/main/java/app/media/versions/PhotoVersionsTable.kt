/*
 * Local table of photo versions that implements the media versions access on top of the shared
 * table base and declares no linked tables. create runs the schema's table and index statements.
 * insertVersions writes a map of versions keyed by Long through a shared document helper.
 * parseContent maps each raw API record into table data, and queryVersions returns a cursor built
 * by a shared documents query.
 */
package app.media.versions

import app.api.ColumnMapping
import app.database.tables.AbstractTable
import app.cache.DataCache
import app.datalayer.Cursor2
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import app.util2.AppHelpers
import media.MediaVersionsAccess
import io.reactivex.rxjava3.core.Observable
import app.datalayer.sql.RawRecord
import app.datalayer.sql.TableData
import schema.PhotoVersionsSchema
import kotlin.Pair as Pair2

/**
 * Local table holding the photo versions.
 */
class PhotoVersionsTable( source: DataCache, dataLayerType: DataLayerRegistry.DataLayerType?): AbstractTable(source, dataLayerType), MediaVersionsAccess {

    override val tableName: String get() {
        return "photo_versions"
    }

    override fun getLinkedTables(): List<Pair2<String, String>> {
        return emptyList()
    }

    override fun create() {
        database.execSql(PhotoVersionsSchema.CREATE_TABLE)
        database.execSql(PhotoVersionsSchema.CREATE_INDEX)
    }

    override fun insertVersions(photoVersions: Map<Long, MediaVersionsAccess.Version>) {
        AppHelpers.insertDocuments(database, tableName, photoVersions)
    }

    override fun clear(ids: Boolean) {
        // When ids is true the whole table is dropped, so create has to run again before any
        // further insert; otherwise the table is kept and only update is called on it with a null
        // argument.
        if (ids) {
            database.execSql("DROP TABLE IF EXISTS photo_versions")
        } else {
            database.update("photo_versions", null)
        }
    }

    override fun parseContent(call: ApiCall, responses: Observable<RawRecord>): Observable<TableData> {
        // A new ColumnMapping is built for every record in the stream.
        return responses.map { ColumnMapping(this, 18).apply(it) as TableData }
    }

    override fun queryVersions(): Cursor2 {
        // The query passes the "photo" and "photoversion" names; the video table calls the same
        // helper with its own names.
        return AppHelpers.buildDocumentsQuery(database,"photo_versions", "photo", "photoversion")
    }

    companion object {
        const val SCHEMA_VERSION = 0
    }
}
