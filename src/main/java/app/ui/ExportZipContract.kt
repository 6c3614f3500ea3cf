/*
 * Asks the user, through the system create-document picker, where to save a zip file, and pairs
 * the chosen Uri with the file that was passed in.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import java.io.File

class ExportZipContract : ActivityResultContract<File, Pair<File, Uri>?>() {
    // We will need the pending file when the result is available
    var pendingFile: File? = null

    override fun createIntent(context: Context, input: File): Intent {
        pendingFile = input
        return Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            // Suggest a filename
            putExtra(Intent.EXTRA_TITLE, input.name.substringBeforeLast("."))
            type = "application/zip"
        }
    }

    /**
     * Yields null if the picker was cancelled, returned no Uri, or createIntent never recorded a
     * file.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Pair<File, Uri>? = intent
        ?.takeIf { resultCode == Activity.RESULT_OK }
        ?.data
        ?.let { pendingFile?.let { file -> Pair(file, it) } }
}
