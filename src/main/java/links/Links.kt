package links

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Opens the link in the app the system picks for it (a browser for a web address).
 */
fun Activity.openLink(url: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
