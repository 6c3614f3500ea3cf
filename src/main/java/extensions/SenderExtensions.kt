package extensions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.text.capitalized
import app.text.toLabel
import java.io.File

/** The text as a dialog title: capitalized. */
fun asTitle(text: String): String = text.capitalized

/** The text as the prompt of a dialog field: capitalized and followed by the colon. */
fun asMessage(text: String): String = text.capitalized.toLabel()

/**
 * The file a PDF named fileName is written to before it is attached to a mail: in the app's cache,
 * so that it is dropped with it.
 */
fun createPdfFile(context: Context, fileName: String): File {
    val directory = File(context.cacheDir, "pdf")
    directory.mkdirs()
    return File(directory, fileName)
}

/** Opens the connector's url in the device's app for it; false without url or without such an app. */
fun hasConnector(context: Context, url: String?): Boolean {
    if (url.isNullOrBlank()) return false
    return try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}
