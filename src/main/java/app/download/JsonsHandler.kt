package app.download

import app.api.CallRequest
import app.configurator4.JobManager
import app.cache.CacheStateStore
import app.cache.DataCache
import app.datalayer.Cursor2
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.ContentRecord
import app.datalayer.sql.RawRecord
import app.model.CatalogAccess
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.TableData
import app.http.HttpClients
import app.storage.AppStorage
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.api.APIEndpoint
import com.talrerel.quadenix.core.model.enums.application.DirectoryType
import download.ProgressListener
import exceptions.HttpException
import io.reactivex.rxjava3.core.Flowable
import kotlinx.coroutines.coroutineScope
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Order and calls of the endpoints of a download, the post process after the api phase and the
 * download of the documents.
 */
class JsonsHandler {
    /**
     * The calls of an endpoint.
     */
    fun forEndpoint(endpoint: APIEndpoint): EndpointCalls = apiInfo(endpoint)

    /** The user the catalogue is downloaded for, when the server lists the users of the login. */
    var selectedUser: userdata.UserEntry? = null
        private set

    fun selectUser(user: userdata.UserEntry) {
        selectedUser = user
    }

    internal class Document(val id: Long, val url: String, val size: Long, val directory: String)

    companion object {
        @JvmField
        val INSTANCE = JsonsHandler()

        @JvmField
        val companion: Companion = this

        @JvmField
        val downloader = CacheDownloader

        /** The catalogue accesses the server offers the logged-in user, for the splash chooser. */
        @JvmField
        val PROJECT_COPY = io.reactivex.rxjava3.functions.Function<List<RawRecord>, List<CatalogAccess>> { records ->
            records.map { CatalogAccess(it.asLong("id"), it.findStringOr("name", ""), it.asStringOrNull("photo_url")) }
        }

        /**
         * Endpoints stored by each cache type.
         */
        @JvmStatic
        val cacheTypeByEndpoint: Map<APIEndpoint, DataCache.CacheType> =
            DataCache.CacheType.values().associateBy { it.endpoint }

        /** Endpoints the others refer to, downloaded first. */
        private val FIRST = listOf(
            APIEndpoint.VERSION, APIEndpoint.COMPANIES, APIEndpoint.LANGS, APIEndpoint.CATALOGS,
            APIEndpoint.CATALOG_CONFIGURATIONS, APIEndpoint.CATALOG_LANG_LINKS,
        )

        /**
         * Every endpoint of the cache.
         */
        @JvmStatic
        fun endpoints(): List<APIEndpoint> = cacheTypeByEndpoint.keys.toList()

        /**
         * Endpoints in download order: the JSONS list first in cached JSON mode, then the endpoints
         * the others refer to, then the rest.
         */
        @JvmStatic
        fun orderedEndpoints(): List<APIEndpoint> {
            val ordered = ArrayList<APIEndpoint>()
            if (Model.controller().isCachedJsonEnabled) ordered.add(APIEndpoint.JSONS)
            ordered.addAll(FIRST)
            ordered.addAll(endpoints().filter { it !in FIRST })
            return ordered
        }

        @JvmStatic
        fun apiInfo(endpoint: APIEndpoint): EndpointCalls = downloader.infoOf(endpoint)

        /** The endpoints in the order of a download, and the calls of one of them. */
        fun getEndpoints(): List<APIEndpoint> = orderedEndpoints()

        fun getEndpointCalls(endpoint: APIEndpoint): EndpointCalls = apiInfo(endpoint)

        @JvmStatic
        fun callsFor(endpoint: APIEndpoint): EndpointCalls = apiInfo(endpoint)

        /**
         * Marks the api phase done, prepares the database for use, then marks the post process
         * done. Returns the progress reached.
         */
        suspend fun postProcess(): Int {
            val cache = AppStorage.instance!!.cache
            CacheStateStore.updateCacheState(cache.database!!, isApiDownloadFinished = true)
            val progress = coroutineScope { postProcessDatabase() }
            cache.invalidate()
            return progress
        }

        /**
         * The size still to download for the documents the mode needs, and the download of those
         * documents into the cache directory, which emits true once each is stored or failed.
         */
        @JvmStatic
        fun prepareDocumentsDownload(mode: CallRequest, listener: ProgressListener): Pair<Long, Flowable<Boolean>> {
            val database = (AppStorage.instance!!.cache).database!!
            val query = SqlQuery.create(40)
            query.select("documents", false, "_id", "url", "size", "directory", "file_type", "fileable_type")
            query.from("documents")
            query.whereEquals("documents", "downloaded", false)
            query.whereEquals("documents", "ignored", false)
            val documents = ArrayList<Document>()
            database.query(
                query.toString(),
                Cursor2.ColumnType.LONG, Cursor2.ColumnType.STRING, Cursor2.ColumnType.LONG,
                Cursor2.ColumnType.STRING, Cursor2.ColumnType.STRING, Cursor2.ColumnType.STRING,
            ).use {
                while (it.moveToNext()) {
                    val url = it.getStringOrNull(1) ?: continue
                    if (mode.includes(it.getStringOrNull(4), it.getStringOrNull(5))) {
                        documents += Document(it.getLong(0), url, it.getLongOrNull(2) ?: 0L, it.getStringOrNull(3) ?: "")
                    }
                }
            }
            val remaining = documents.sumOf { it.size }
            JobManager.pendingDownloads.addAll(documents.map { it.id })
            val forwarder = ProgressForwarder { current, totalSize, progress -> listener.onProgress(current, totalSize, progress) }
            val download = Flowable.fromCallable {
                val root = File(Model.files().directoryFor(DirectoryType.CACHE))
                for (document in documents) {
                    try {
                        download(document, root, forwarder)
                    } catch (failed: HttpException) {
                        // A document the server does not give is left to the bug report (JobManager's ids) and
                        // skipped until the next download; the others go on.
                        JobManager.pendingDownloads.add(document.id)
                        DataLayerRegistry.documents.markFailed(document.id)
                        continue
                    }
                    val done = ContentRecord()
                    done.putBoolean("downloaded", true)
                    database.updateAll(
                        listOf(TableData("documents", listOf(done))),
                        SqlQuery.buildEqualsClause("documents", "_id", document.id),
                    )
                    JobManager.pendingDownloads.remove(document.id)
                }
                true
            }.subscribeOn(JobManager.downloadScheduler())
            return Pair(remaining, download)
        }

        internal fun download(document: Document, root: File, progress: JobManager.ProgressCallback) {
            val directory = File(root, document.directory)
            if (!directory.isDirectory && !directory.mkdirs()) throw IOException("Cannot create $directory")
            val target = File(directory, document.url.substringAfterLast('/').substringBefore('?'))
            val request = Request.Builder().url(document.url).build()
            HttpClients.client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw HttpException(response.code, "Download of ${document.url} : ${response.code}")
                val body = response.body ?: throw IOException("Empty download of ${document.url}")
                val partial = File(directory, target.name + ".part")
                partial.outputStream().use { out ->
                    body.byteStream().use { input ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            out.write(buffer, 0, read)
                            progress.onBytesRead(read.toLong())
                        }
                    }
                }
                if (!partial.renameTo(target)) throw IOException("Cannot store $target")
            }
        }
    }
}
