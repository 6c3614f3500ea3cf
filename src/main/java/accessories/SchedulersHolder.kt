package accessories

import app.api.CallRequest
import app.datalayer.Cursor2
import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import app.database.tables.DocumentCache
import app.datalayer.sql.SqlQuery
import com.talrerel.quadenix.core.model.objects.server.Document
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter
import com.talrerel.quadenix.core.model.objects.server.Video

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

    /** Marks the document downloaded. */
    fun markDownloaded(id: Long) =
        dataLayer.dataSource.getDatabase().execute("UPDATE documents SET downloaded = 1 WHERE _id = ?", arrayOf(id))

    /** Marks the document's download failed: it is skipped (ignored) until the next catalogue download. */
    fun markFailed(id: Long) =
        dataLayer.dataSource.getDatabase().execute("UPDATE documents SET ignored = 1 WHERE _id = ?", arrayOf(id))

    /** The document in the columns of documents (DocumentCache.columnNames order) from offset on. */
    fun fromCursor(cursor: Cursor2, offset: Int): Document {
        val d = Document.DocumentTempData()
        d.id = cursor.getLong(offset)
        d.internalId = cursor.getLongOrNull(offset + 1)
        d.internalType = cursor.getStringOrNull(offset + 2)
        d.url = cursor.getStringOrNull(offset + 3)
        d.size = cursor.getLongOrNull(offset + 4)
        d.position = cursor.getLongOrNull(offset + 5)
        d.fileableId = cursor.getLongOrNull(offset + 6)
        d.fileableType = cursor.getStringOrNull(offset + 7)
        d.fileType = cursor.getStringOrNull(offset + 8)
        d.directory = cursor.getStringOrNull(offset + 9)
        d.downloaded = cursor.getBoolean(offset + 10)
        d.ignored = cursor.getBoolean(offset + 11)
        d.lastModification = cursor.getLongOrNull(offset + 12)
        return Document(d)
    }

    /** Gives each video its thumbnail (photo) and its video file (documents of fileable_type "video"). */
    fun register(videos: List<Video>) {
        if (videos.isEmpty()) return
        val byId = videos.groupBy { it.id() }
        val ids = byId.keys.toList()
        val columns = DocumentCache.columnNames.joinToString(",")
        dataLayer.dataSource.getDatabase().rawQuery(
            "SELECT $columns FROM documents WHERE fileable_type = ? AND fileable_id IN (${ids.joinToString(",") { "?" }}) ORDER BY position",
            arrayOf("video") + ids.map { it.toString() },
            *DocumentCache.columnTypes
        ).use { c ->
            while (c.moveToNext()) {
                val document = fromCursor(c, 0)
                byId[document.fileableId()]?.forEach {
                    if (document.fileType() == "photo") {
                        if (it.photo() == null) it.setPhoto(com.talrerel.quadenix.core.model.objects.server.Photo(document))
                    } else if (it.videoDocument() == null) it.setVideoDocument(document)
                }
            }
        }
    }

    /**
     * Gives each part (accessory, shade) its photo and its other files (models, textures,
     * anchors ...) from its documents, by position; items of other kinds have no documents here.
     */
    fun load(items: Collection<*>) {
        val parts = items.filterIsInstance<com.talrerel.quadenix.core.model.objects.server.BasePart<*, *>>()
        for ((type, ofType) in parts.groupBy { it.taggableType().dbValue }) {
            val byId = ofType.groupBy { it.id() }
            dataLayer.dataSource.getDatabase().rawQuery(
                "SELECT ${DocumentCache.columnNames.joinToString(",")} FROM documents WHERE fileable_type = ?" +
                    " AND fileable_id IN (${byId.keys.joinToString(",") { "?" }}) ORDER BY position",
                arrayOf(type) + byId.keys.map { it.toString() },
                *DocumentCache.columnTypes
            ).use { c ->
                while (c.moveToNext()) {
                    val document = fromCursor(c, 0)
                    byId[document.fileableId()]?.forEach { part ->
                        if (document.fileType() == "photo") {
                            if (part.photo() == null) part.setPhoto(com.talrerel.quadenix.core.model.objects.server.Photo(document))
                        } else if (part.models().none { it.id() == document.id() }) {
                            part.models().add(document)
                        }
                    }
                }
            }
        }
    }

    /** Emits the documents, only the downloaded ones when [downloadedOnly], then completes. */
    fun emitAll(emitter: FlowableEmitter<Document>, downloadedOnly: Boolean) {
        val query = SqlQuery.create(200)
        query.select("documents", false, *DocumentCache.columnNames)
        query.from("documents")
        if (downloadedOnly) query.whereEquals("documents", "downloaded", true)
        emit(query, emitter)
    }

    /** The documents of [ids]. */
    fun findByIds(ids: List<Long>): Flowable<Document> = Flowable.create({ emitter ->
        val query = SqlQuery.create(200)
        query.select("documents", false, *DocumentCache.columnNames)
        query.from("documents")
        query.whereIn("documents", "_id", ids)
        emit(query, emitter)
    }, BackpressureStrategy.BUFFER)

    private fun emit(query: SqlQuery, emitter: FlowableEmitter<Document>) {
        dataLayer.dataSource.getDatabase().query(query.toString(), *DocumentCache.columnTypes).use { c ->
            while (c.moveToNext() && !emitter.isCancelled) emitter.onNext(fromCursor(c, 0))
        }
        emitter.onComplete()
    }
}
