/*
 * Stores a width as an Int, truncating toward zero, so 1079.9 is saved as 1079.
 */
package app.listeners

import android.content.Context
import app.preferences.Preferences

object ScreenshotWidthWriter : (Context, Double) -> Unit {
    override fun invoke(context: Context, value: Double) {
        Preferences.putInt(
            context,
            "RALRALIX_OUTPUT_WIDTH",
            value.toInt()
        )
    }
}
