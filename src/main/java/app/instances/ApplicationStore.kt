package app.instances

import android.content.Context
import app.preferences.Preferences

/** The app's settings store, opened once at start so the calls without a Context can read it. */
object ApplicationStore {
    @JvmStatic
    fun initInstance(context: Context) = Preferences.ensureInitialized(context.applicationContext)
}
