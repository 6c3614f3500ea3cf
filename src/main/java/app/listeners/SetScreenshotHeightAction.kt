/*
 * Stores a Double as the RALRALIX_OUTPUT_HEIGHT integer preference; toInt truncates toward zero,
 * so 720.9 becomes 720.
 */
package app.listeners

import android.content.Context
import app.preferences.Preferences

object SetScreenshotHeightAction : Function2<Context, Double, Unit> {
    override fun invoke(context: Context, value: Double) {
        Preferences.setInt(context, "RALRALIX_OUTPUT_HEIGHT", value.toInt())
    }
}
