package app.screenshot

import android.content.Context
import app.preferences.Preferences

/**
 * What the screenshot generator draws over its pictures, in the order of
 * tools_screenshot_overlay_values. Stored as that position.
 */
enum class SecondaryModeSetting(val value: Int) {
    NONE(0),
    LOGO(1),
    LOGO_AND_TEXT(2);

    companion object {
        private const val KEY = "RALRALIX_OUTPUT_OVERLAY"

        @JvmStatic
        fun currentOption(context: Context): SecondaryModeSetting {
            val stored = Preferences.getInt(context, KEY)
            return values().firstOrNull { it.value == stored } ?: NONE
        }

        @JvmStatic
        fun saveOption(context: Context, position: Int) = Preferences.putInt(context, KEY, position)
    }
}
