/*
 * Answers default values for app parameter keys and, in its companion, reads and writes the stored
 * preferences for screens, store mode, download mode and visualization mode. Each typed getter
 * maps a fixed set of string keys to a constant, a resource value or a configuration value, and
 * throws IllegalArgumentException for any key it does not list. The six screen keys are shared:
 * the boolean getter gives their defaults, while the companion toggles and queries them through
 * Preferences. Enabling store mode needs a fixed order of writes so that only the home video
 * screen stays on.
 */
package app.parameter

import android.content.Context
import android.util.TypedValue
import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration
import com.talrerel.quadenix.core.model.configuration.VersionConfiguration
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import app.preferences.ParameterStore
import app.preferences.Preferences

class AppParameters : ParameterStore {
    /**
     * Keys in screenIds default to enabled unless ModelConfiguration.isScreenshotGenerator is set,
     * in which case each yields false; for example HOME_SCREEN_VIDEO_ID returns true in a normal
     * run.
     */
    override fun getBoolean(
        context: Context,
        key: String
    ): Boolean =
        when (key) {
            "DOWNLOAD_ALL_SWITCH" -> {
                context.resources.getBoolean(
                    R.bool.splaschscreen_download_all_default_state
                )
            }

            "CONFIGURATOR_SCRIPTS_DETAILED_REPORTS",
            "AR_CORE_COMPATIBILITY_POPUP",
            "ANTIALIAS_ACTIVATION",
            "DEEP_LINK_RECEIVED",
            "CLOSE_BIG_LOADING",
            "NEVER_DISPLAY_AUTO_HELP_IN_AR",
            "RALRALIX_OUTPUT_TRANSPARENT",
            "STORE_MODE" -> false

            "CRASH_REPORTING_STATE",
            "ANALYTICS_STATE" -> true

            in screenIds -> !ModelConfiguration.isScreenshotGenerator
            else -> throw IllegalArgumentException("Invalid app parameter key : $key")
        }

    /**
     * The key is nullable, so a null key reaches the else branch and throws with "null" in the
     * message.
     */
    override fun getInt(
        context: Context,
        key: String?
    ): Int =
        when (key) {
            "RALRALIX_OUTPUT_WIDTH",
            "RALRALIX_OUTPUT_HEIGHT" -> 0
            "RALRALIX_VIEW_ANGLE_VERTICAL" -> 30
            "RALRALIX_VIEW_ANGLE_HORIZONTAL" -> 0

            "LAST_SELECTED_STORE" -> {
                0
            }

            "FILTER_ORDER" -> 6
            "RALRALIX_FOV_FACTOR" -> 2

            else -> throw IllegalArgumentException("Invalid app parameter key : $key")
        }

    /**
     * Only VISUALIZATION_MODE has a non-empty default, taken from the server value of the
     * configured visualization mode; the contact, store and deep link keys all default to an empty
     * string.
     */
    override fun getString(
        context: Context,
        key: String
    ): String =
        when (key) {
            "VISUALIZATION_MODE" -> VersionConfiguration.VISUALIZATION_MODE.serverValue()

            "LAST_DRIVE_ACCOUNT",
            "LAST_COMPANY",
            "LAST_LAST_NAME",
            "LAST_FIRST_NAME",
            "DEEP_LINK_URI",
            "DOWNLOAD_MODE_ID",
            "LAST_STORE_MANAGER_NAME",
            "LAST_EMAIL",
            "LAST_PHONE_NUMBER",
            "LAST_ADDRESS_CITY",
            "LAST_ADDRESS_STREET",
            "LAST_ADDRESS_ZIPCODE",
            "LAST_STORE_NAME" -> ""
            else ->
                throw IllegalArgumentException("Invalid app parameter key : $key")
        }

    /**
     * CONFIGURATOR_INITIAL_ZOOM comes from a fraction resource read into a TypedValue with
     * references resolved, while the filter tuning values are fixed constants.
     */
    @Suppress("detekt.BooleanPropertyNaming", "MagicNumber")
    override fun getFloat(
        context: Context,
        key: String?
    ): Float =
        when (key) {
            "CONFIGURATOR_INITIAL_ZOOM" -> TypedValue().also { typedValue ->
                context.resources.getValue(
                    R.fraction.inn_configurator_camera_position_factor,
                    typedValue,
                    true
                )
            }.float

            "LAST_ROOM_SURFACE" -> 0F
            "TRANSLATION_FILTER_BETA" -> 0.005f
            "TRANSLATION_FILTER_DCUTOFF" -> 7f
            "TRANSLATION_FILTER_MINCUTOFF" -> 50f
            "ROTATION_FILTER_BETA" -> 0.01F
            "ROTATION_FILTER_DCUTOFF" -> 1.5F
            "ROTATION_FILTER_MINCUTOFF" -> 50f
            else -> throw IllegalArgumentException("Invalid app parameter key : $key")
        }

    companion object Helpers {
        /**
         * The six screen keys used both by the enabled-by-default rule in getBoolean and by the
         * bulk toggles and checks below, so a key added here is covered by all of them.
         */
        private val screenIds: List<String> =
            arrayOf(
                "CATALOG_SCREEN_CATEGORY_ID",
                "CATALOG_SCREEN_FURNITURES_ID",
                "CONFIGURATOR_SCREEN_ID",
                "FURNITURE_SCREEN_VISUALIZE_ID",
                "HOME_SCREEN_CATALOG_ID",
                "HOME_SCREEN_VIDEO_ID"
            ).toList()

        fun disableScreen(
            context: Context,
            pScreenId: String
        ) = Preferences.setPreference(context, pScreenId, false)

        /** Sets the store mode; enabling it disables all screens except the home video screen. */
        fun setStoreMode(
            context: Context,
            value: Boolean
        ) {
            // Store mode is written first; on enabling, every screen is switched off and then
            // HOME_SCREEN_VIDEO_ID back on, so swapping those last two steps would leave all six
            // screens off. Disabling store mode only writes the flag and leaves the screen
            // settings as they are.
            Preferences.setPreference(context, "STORE_MODE", value)
            if (value) {
                setAllScreens(context, false)
                Preferences.setPreference(
                    context,
                    "HOME_SCREEN_VIDEO_ID",
                    true
                )
            }
        }

        fun setFloat(
            context: Context,
            value: Double,
            key: String
        ) {
            // The Double is narrowed to Float before storing, so precision beyond Float is lost;
            // for example 0.1 is kept as the nearest Float value.
            Preferences.setFloatPreference(
                context,
                key,
                value.toFloat()
            )
        }

        fun getDouble(
            context: Context,
            key: String
        ): Double =
            Preferences.getDoublePreference(
                context,
                key
            )

        fun setAllScreens(
            context: Context,
            value: Boolean
        ) {
            screenIds.forEach { pScreenId: String ->
                Preferences.setPreference(context, pScreenId, value)
            }
        }

        /**
         * The stored mode is kept when no modes are listed as available or when it is among them;
         * otherwise the first available mode wins, so a stored mode missing from [A, B] resolves
         * to A.
         */
        fun getVisualizationMode(context: Context): Mode3d {
            val mode3d = Mode3d.fromValue(
                Preferences.getStringPreference(context, "VISUALIZATION_MODE")
            )
            return Preferences.availableVisualizationModes(context)
                .let { availableModes ->
                    if (availableModes.isEmpty()) {
                        mode3d
                    } else if (availableModes.contains(mode3d)) {
                        mode3d
                    } else {
                        availableModes[0]
                    }
                }
        }

        /**
         * any stops at the first enabled screen, so this is false only when all six keys read as
         * disabled.
         */
        fun anyScreenEnabled(context: Context) = screenIds.any { isScreenEnabled(context, it) }

        @Suppress("FunctionOnlyReturningConstant")
        fun isScreenEnabled(context: Context, pScreenId: String): Boolean =
            Preferences.isPreference(
                context,
                pScreenId
            )

        /**
         * Store mode: marks the app as left unused (INACTIVE) or back in use.
         */
        fun setInactive(context: Context, inactive: Boolean) =
            Preferences.setBoolean(context, "INACTIVE", inactive)

        fun setDownloadMode(context: Context, downloadMode: SplashScreenActivity.SplashscreenDownloadMode?) =
            when (downloadMode) {
                // A null mode deletes the key instead of storing a marker; a non-null mode is
                // stored by its enum name.
                null -> Preferences.remove(
                    context,
                    "DOWNLOAD_MODE_ID"
                )
                else -> Preferences.setStringPreference(
                    context,
                    "DOWNLOAD_MODE_ID",
                    downloadMode.name
                )
            }
    }
}
