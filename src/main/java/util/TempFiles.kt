package util

import android.content.Context
import java.io.File

/**
 * A file of the given name in the app's cache directory, emptied if it was there.
 */
fun createTempFile(context: Context, name: String): File {
    val file = File(context.cacheDir, name)
    if (file.exists()) file.delete()
    return file
}
