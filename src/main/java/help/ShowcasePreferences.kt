package help

import android.content.Context
import app.preferences.Preferences

/** Whether the help showcase of a screen is still to be shown. */
object ShowcasePreferences {

    /**
     * Each screen's showcase has a flag under its screen id: on by default, turned off once the
     * showcase has been dismissed (AppParameters.disableScreen).
     */
    @JvmStatic
    fun shouldShow(context: Context, screenId: String): Boolean = Preferences.getFlag(context, screenId)
}
