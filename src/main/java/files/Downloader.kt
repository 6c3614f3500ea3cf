/*
 * Fetches a document's url into a folder under the cache directory named by the document. The body
 * is first written to a ".part" file next to the target, and only a complete copy is renamed to
 * the final name.
 */
package files

import app.http.HttpClients
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.application.DirectoryType
import okhttp3.Request
import storage.FileEntry
import java.io.File
import java.io.IOException

/** Downloads a document into its place in the cache folder, where FileApp.fileNoDownload finds it. */
object Downloader {
    @JvmStatic
    fun download(request: FileEntry) {
        val document = request.resource
        // A document without a url is skipped and nothing is written.
        val url = document.url() ?: return
        val directory = File(Model.files().directoryFor(DirectoryType.CACHE), document.directory() ?: "")
        // mkdirs returns false for a folder that already exists, so isDirectory is checked first.
        if (!directory.isDirectory && !directory.mkdirs()) throw IOException("Cannot create $directory")
        val target = File(directory, document.localFileName() ?: url.substringAfterLast('/').substringBefore('?'))
        // use closes the response, and with it the body stream, whether the copy succeeds or
        // throws.
        HttpClients.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Download of $url : ${response.code}")
            val body = response.body ?: throw IOException("Empty download of $url")
            // The target only appears once the whole body has been copied.
            val partial = File(directory, target.name + ".part")
            partial.outputStream().use { out -> body.byteStream().use { it.copyTo(out) } }
            if (!partial.renameTo(target)) throw IOException("Cannot store $target")
        }
    }
}
