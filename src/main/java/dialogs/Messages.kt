package dialogs

import android.app.Activity
import android.widget.Toast

/**
 * Shows a short message over the activity; nothing is shown for no message.
 */
fun Activity.showMessage(message: String?) {
    if (!message.isNullOrBlank()) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
