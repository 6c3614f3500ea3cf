package app.database.tables

import app.api.ColumnMapping
import app.cache.DataCache
import app.database.tables2.DocumentsTable
import app.datalayer.Cursor2
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.RawRecord
import app.datalayer.sql.TableData
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

/**
 * The documents (photos, 3D models, videos, fonts ...) of every catalogue item, with whether each
 * file is downloaded; documents_temp holds a new list while it is compared with the stored one.
 */
class DocumentCache(source: DataCache?, dataLayerType: DataLayerRegistry.DataLayerType?) :
    AbstractTable(source, dataLayerType) {

    override val tableName: String
        get() = "documents"

    override fun create() {
        database.execSql(DocumentsTable.CREATE_SQL)
        database.execSql(DocumentsTable.FILEABLE_INDEX)
        database.execSql(DocumentsTable.FILE_INDEX)
        database.execSql(DocumentsTable.DOWNLOAD_INDEX)
        database.execSql(DocumentsTable.INTERNAL_INDEX)
        database.execSql(DocumentsTable.DocumentsTempTable.CREATE_SQL)
        database.execSql(DocumentsTable.DocumentsTempTable.INTERNAL_INDEX)
    }

    override fun clearTable(drop: Boolean) {
        if (drop) database.execSql("DROP TABLE IF EXISTS documents") else database.update("documents", null)
        if (drop) database.execSql("DROP TABLE IF EXISTS documents_temp") else database.update("documents_temp", null)
    }

    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> =
        content.map { ColumnMapping(this, 10).apply(it) as TableData }

    /** Removes the documents of photo and video versions no longer in their tables. */
    fun attributeVersions() {
        database.update("documents", "fileable_type = 'photoversion' AND fileable_id NOT IN (SELECT _id FROM photo_versions)")
        database.update("documents", "fileable_type = 'videoversion' AND fileable_id NOT IN (SELECT _id FROM video_versions)")
    }

    /** The debug listings of the documents: (id, url, file type) of the downloaded ones, then of the others. */
    fun forUsage(): List<() -> Cursor2> = listOf(true, false).map { downloaded ->
        {
            database.rawQuery(
                "SELECT _id, url, file_type FROM documents WHERE downloaded = ? ORDER BY file_type, _id",
                arrayOf(if (downloaded) "1" else "0"),
                Cursor2.ColumnType.LONG, Cursor2.ColumnType.STRING, Cursor2.ColumnType.STRING
            )
        }
    }

    companion object {
        @JvmField
        val VERSION = 0

        /** The columns of documents, in CREATE TABLE order. */
        @JvmField
        val columnNames = arrayOf(
            "_id", "internal_id", "internal_type", "url", "size", "position", "fileable_id", "fileable_type",
            "file_type", "directory", "downloaded", "ignored", "last_modification",
        )

        /** The type each of columnNames is read as. */
        @JvmField
        val columnTypes = arrayOf(
            Cursor2.ColumnType.LONG, Cursor2.ColumnType.LONG, Cursor2.ColumnType.STRING, Cursor2.ColumnType.STRING,
            Cursor2.ColumnType.LONG, Cursor2.ColumnType.LONG, Cursor2.ColumnType.LONG, Cursor2.ColumnType.STRING,
            Cursor2.ColumnType.STRING, Cursor2.ColumnType.STRING, Cursor2.ColumnType.BOOLEAN, Cursor2.ColumnType.BOOLEAN,
            Cursor2.ColumnType.LONG,
        )
    }
}
