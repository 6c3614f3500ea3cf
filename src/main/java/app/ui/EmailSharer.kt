package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.talrerel.quadenix.android.util.TalrerelFileProvider
import java.io.File

/**
 * Sharing by e-mail.
 */
object EmailSharer {
    /**
     * Opens an e-mail app to send the given subject, text and files.
     *
     * @param context  Necessary context of this function calling.
     * @param subject  Email subject.
     * @param bodyText Email body.
     * @param email    Destination email.
     * @param cc       Additional address to send the e-mail.
     * @param files    Files to attach.
     * @param onSuccess Success callback handler.
     * @param onError  Called when no activity can send the e-mail.
     */
    fun send(context: Context, subject: String? = null, bodyText: CharSequence? = null, email: String? = null, cc: String? = null, files: Collection<File>? = null, onSuccess: (() -> Unit)? = null, onError: ((ActivityNotFoundException) -> Unit)? = null) {
        try {

            // ACTION_SEND_MULTIPLE lets EXTRA_STREAM carry a list of attachment URIs.
            val share = Intent(
                Intent.ACTION_SEND_MULTIPLE,
                Uri.parse("mailto:"),
            ).apply {
                type = "text/html"
                subject?.let { putExtra(Intent.EXTRA_SUBJECT, it) }
                bodyText?.let { putExtra(Intent.EXTRA_TEXT, it) }
                // EXTRA_EMAIL and EXTRA_CC expect string arrays, so each single address is
                // wrapped.
                email?.let { putExtra(Intent.EXTRA_EMAIL, arrayOf(it)) }
                cc?.let { putExtra(Intent.EXTRA_CC, arrayOf(it)) }
            }

            // Gestion d un ou des fichier(s) si necessaire.
            files?.let { fs ->
                val uris: ArrayList<Uri> = ArrayList()
                fs.forEach {
                    // Each file is exposed through the file provider, so the receiving app gets a
                    // content URI instead of a path.
                    val uri = TalrerelFileProvider.getUriForFile(context, it)
                    uris.add(uri)
                }

                // A null or empty file list leaves EXTRA_STREAM unset.
                if (!uris.isEmpty()) {
                    share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                }
            }

            context.startActivity(share)
            // This means an activity was started, not that the mail was sent.
            onSuccess?.invoke()
        } catch (e: ActivityNotFoundException) {
            // Only a missing handler is caught. Any other exception propagates to the caller.
            onError?.invoke(e)
        }
    }
}
