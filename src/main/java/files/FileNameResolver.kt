package files

import android.net.Uri
import java.io.File
import java.io.IOException

/**
 * Names of the files the app copies into its cache folder.
 */
object FileNameResolver {

    /** The name of the file a Uri points to: its last path segment. */
    @JvmStatic
    fun getFileName(uri: Uri): String? = uri.lastPathSegment?.substringAfterLast('/')

    /**
     * A new empty file in [directory] named [name] (a number is added when the name is taken),
     * or null when it cannot be created.
     */
    @JvmStatic
    fun createCacheFile(directory: File, name: String?): File? {
        val base = if (name.isNullOrBlank()) "file" else name
        var file = File(directory, base)
        var index = 1
        while (file.exists()) {
            file = File(directory, "${base.substringBeforeLast('.')}_$index" +
                if (base.contains('.')) "." + base.substringAfterLast('.') else "")
            index++
        }
        return try {
            if (file.createNewFile()) file else null
        } catch (e: IOException) {
            null
        }
    }
}
