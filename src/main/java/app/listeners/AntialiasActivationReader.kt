/*
 * Reads the stored antialias on/off flag from preferences for the given context.
 */
package app.listeners

import android.content.Context
import app.preferences.Preferences

object AntialiasActivationReader : (Context) -> Boolean {
    override operator fun invoke(ctx: Context): Boolean {
        return Preferences.getBoolean(ctx, "ANTIALIAS_ACTIVATION")
    }
}
