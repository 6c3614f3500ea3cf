/*
 * Reads the stored output height preference for a context and returns it as a Double.
 */
package app.listeners

import android.content.Context
import app.preferences.Preferences

object ScreenHeightReader : (Context) -> Double {

    override fun invoke(context: Context): Double {
        return Preferences.readNumber(context, "RALRALIX_OUTPUT_HEIGHT").toDouble()
    }

}
