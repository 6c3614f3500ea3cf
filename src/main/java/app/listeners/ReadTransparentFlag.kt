/*
 * Reads the RALRALIX_OUTPUT_TRANSPARENT boolean preference for the given context.
 */
package app.listeners

import android.content.Context
import app.preferences.Preferences

object ReadTransparentFlag : Function1<Context, Boolean> {
    override fun invoke(context: Context): Boolean = Preferences.getBoolean(context, "RALRALIX_OUTPUT_TRANSPARENT")
}
