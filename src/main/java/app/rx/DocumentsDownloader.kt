/*
 * Runs as an Rx Action: run reads the rows of the cache database's documents table that have a url
 * and match either set of ids, then downloads them one at a time into the cache directory. A
 * successful download sets that row's downloaded column to true. A failure is reported with the
 * document's id and url, and the loop goes on to the next document.
 */
package app.rx

import app.configurator4.JobManager
import app.datalayer.Cursor2
import app.datalayer.sql.ContentRecord
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.TableData
import app.download.JsonsHandler
import app.storage.AppStorage
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.application.DirectoryType
import com.talrerel.quadenix.core.model.enums.documents.FileableType
import errors.ErrorBuilder
import io.reactivex.rxjava3.functions.Action
import java.io.File

/**
 * Downloads again the documents whose download failed and the documents of the accessories whose
 * files failed (debug tools). Each document that fails again goes to errorHandler; the others are
 * marked downloaded.
 */
class DocumentsDownloader(
    private val documentIds: Set<Long>,
    private val accessoryIds: Set<Long>,
    private val progress: JobManager.ProgressCallback?,
    private val errorHandler: (ErrorBuilder.Error) -> Unit,
) : Action {
    override fun run() {
        val database = AppStorage.instance!!.cache.database!!
        val conditions = ArrayList<String>()
        val args = ArrayList<String>()
        // One ? per id keeps args in step with the placeholders. For example, documentIds {4, 9}
        // and accessoryIds {2} give "_id IN (?, ?) OR (fileable_type = ? AND fileable_id IN (?))"
        // with args 4, 9, the accessory type, 2.
        if (documentIds.isNotEmpty()) {
            conditions += "_id IN (${documentIds.joinToString(", ") { "?" }})"
            args += documentIds.map { it.toString() }
        }
        if (accessoryIds.isNotEmpty()) {
            conditions += "(fileable_type = ? AND fileable_id IN (${accessoryIds.joinToString(", ") { "?" }}))"
            // The type argument comes before the accessory ids, matching the order of the ? marks.
            args += FileableType.ACCESSORY.serverValue
            args += accessoryIds.map { it.toString() }
        }
        // When both sets are empty there is no condition, so nothing is queried or downloaded.
        if (conditions.isEmpty()) return
        // Rows are gathered first, so the cursor is closed before any download or update runs.
        val documents = ArrayList<JsonsHandler.Document>()
        database.rawQuery(
            "SELECT _id, url, size, directory FROM documents WHERE url IS NOT NULL AND (${conditions.joinToString(" OR ")})",
            args.toTypedArray(),
            Cursor2.ColumnType.LONG, Cursor2.ColumnType.STRING, Cursor2.ColumnType.LONG, Cursor2.ColumnType.STRING,
        ).use {
            while (it.moveToNext()) {
                // A missing size counts as 0 and a missing directory as an empty string.
                documents += JsonsHandler.Document(it.getLong(0), it.getString(1), it.getLongOrNull(2) ?: 0L, it.getStringOrNull(3) ?: "")
            }
        }
        val root = File(Model.files().directoryFor(DirectoryType.CACHE))
        // Without a progress callback, the bytes read go to a callback that ignores them.
        val callback = progress ?: object : JobManager.ProgressCallback {
            override fun onBytesRead(bytes: Long) = Unit
        }
        for (document in documents) {
            try {
                JsonsHandler.download(document, root, callback)
                // This is reached only when download returned without throwing.
                val done = ContentRecord()
                done.putBoolean("downloaded", true)
                database.updateAll(
                    listOf(TableData("documents", listOf(done))),
                    SqlQuery.buildEqualsClause("documents", "_id", document.id),
                )
            } catch (e: Exception) {
                // The row's downloaded flag stays as it was.
                errorHandler(ErrorBuilder.of(e).withDetail("Document : ${document.id} ${document.url}").error)
            }
        }
    }
}
