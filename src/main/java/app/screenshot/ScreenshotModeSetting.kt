package app.screenshot

import android.content.Context
import app.preferences.Preferences

/**
 * Size of the pictures the screenshot generator takes, in the order of
 * tools_screenshot_dimensions_values. Stored as that position.
 */
enum class ScreenshotModeSetting(val value: Int) {
    SCREEN_SIZE(0),
    HD(1),
    FULL_HD(2);

    companion object {
        private const val KEY = "RALRALIX_OUTPUT_DIMENSIONS"

        @JvmStatic
        fun currentOption(context: Context): ScreenshotModeSetting {
            val stored = Preferences.getInt(context, KEY)
            return values().firstOrNull { it.value == stored } ?: SCREEN_SIZE
        }

        @JvmStatic
        fun saveOption(context: Context, position: Int) = Preferences.putInt(context, KEY, position)

        /** The overlay spinner's choice, kept by [SecondaryModeSetting]. */
        @JvmStatic
        fun setMode(context: Context, position: Int) = SecondaryModeSetting.saveOption(context, position)
    }
}
