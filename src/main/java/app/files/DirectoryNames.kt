package app.files

import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.application.DirectoryType
import com.talrerel.quadenix.core.model.objects.server.Document
import java.io.File

/**
 * Where the app keeps its files: the folders of each kind (under the root the model's FileApp
 * gives) and the place of each downloaded document, <cache>/<fileable type>/<fileable id>/<file type>.
 */
object DirectoryNames {

    /** The folder of the given kind, created if missing. */
    @JvmStatic
    fun directoryFor(type: DirectoryType): File = File(Model.files().directoryFor(type))

    @JvmStatic
    fun pathOf(type: DirectoryType): String = Model.files().directoryFor(type)

    /** The folder, relative to the cache folder, the files of a document are downloaded to. */
    @JvmStatic
    fun directoryFor(fileType: String?, fileableType: String?, fileableId: Long): String =
        "$fileableType/$fileableId/$fileType"

    @JvmStatic
    fun directory(fileType: String?, fileableType: String?, fileableId: Long): String =
        directoryFor(fileType, fileableType, fileableId)

    /** A folder of the scripts' results, created if missing. */
    @JvmStatic
    fun directory(folder: String): File =
        File(directoryFor(DirectoryType.SCRIPT_RESULTS), folder).also { it.mkdirs() }

    /** The downloaded file of a document, or null when it is not there. */
    @JvmStatic
    fun getDocumentFile(document: Document): File? = Model.files().fileNoDownload(document)

    /** The path of the downloaded file of a document, or null when it is not there. */
    @JvmStatic
    fun pathOf(document: Document): String? = getDocumentFile(document)?.absolutePath

    /** What an image loader loads for a document: its downloaded file, else its URL. */
    @JvmStatic
    fun pathFor(document: Document): String? = document.pathOrUrl()

    @JvmStatic
    fun documentUrl(document: Document): String? = document.pathOrUrl()

    /** Deletes the file at path, if any. */
    @JvmStatic
    fun deleteFile(path: String): Boolean = File(path).delete()
}
