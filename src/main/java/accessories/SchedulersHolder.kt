package accessories

import app.api.CallRequest
import app.datalayer.Cursor2
import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.SqlQuery

/** Layer of the documents (table documents): the files the catalogue refers to. */
class SchedulersHolder(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /**
     * Whether a document that the download mode brings is neither downloaded nor ignored. With
     * 3D models kept in a most-recently-used cache, models are fetched when shown and do not
     * count.
     */
    fun hasFilesToDownload(mode: CallRequest, is3DModelWithMRU: Boolean): Boolean {
        val query = SqlQuery.create(200)
        query.select("documents", true, "file_type", "fileable_type")
        query.from("documents")
        query.whereEquals("documents", "downloaded", false)
        query.whereEquals("documents", "ignored", false)
        dataLayer.dataSource.getDatabase()
            .query(query.toString(), Cursor2.ColumnType.STRING, Cursor2.ColumnType.STRING)
            .use { c ->
                while (c.moveToNext()) {
                    val fileType = c.getStringOrNull(0)
                    if (is3DModelWithMRU && fileType == "model") continue
                    if (mode.includes(fileType, c.getStringOrNull(1))) return true
                }
            }
        return false
    }
}
