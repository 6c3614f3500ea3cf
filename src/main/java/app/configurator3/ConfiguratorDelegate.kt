/*
 * Gives the configurator core its platform side. Feature flags, colors, numbers and enum modes are
 * read from integer, boolean, color and fraction resources and from stored preferences. UI,
 * screenshot and logging services run through the current Android activity. The companion holds
 * one shared instance whose three references are set and cleared by activities and screens over
 * their lifecycle: the current activity, the same activity as a BaseActivity, and the dialog host.
 * Most UI methods do nothing while the reference they need is null, but getSensors and
 * launchConfigurator throw. Each enum setting re-keys a map of resource ids by the integers those
 * resources hold, then indexes it with the configured integer.
 */
package app.configurator3

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.util.Log
import android.util.TypedValue
import android.widget.Toast
import androidx.annotation.BoolRes
import androidx.annotation.FractionRes
import androidx.annotation.IntegerRes
import androidx.appcompat.app.AppCompatActivity
import app.configurator.ConfiguratorView.Feature
import app.configurator.ConfiguratorView.HighlightType
import app.configurator.ConfiguratorView.NumericSetting
import app.configurator.ConfiguratorView.Tab
import app.configurator.controller.DialogManager
import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity.SplashscreenDownloadMode
import app.engagement.EngagementType
import app.errors.ErrorManager
import app.generic.Callback
import app.helpers.LaunchChecks
import app.helpers.ResourceMappings
import app.configurator.AppContext
import app.listeners.DialogHost
import app.listeners.DismissWaitingDialog
import app.listeners.ShowWaitingDialog
import app.parameter.AppParameters
import app.preferences.Preferences
import app.project.persistence.ProjectShareMode
import app.provider.ConfigurationFactory
import app.quote.Quote
import app.screenshot.ScreenshotRenderer
import app.ralralix.tools.ScreenshotSharedEvent
import app.sensors.SensorConfig
import app.sensors.SensorSet
import app.sensors.SensorSetImpl
import app.system.ShaderSources
import app.ui.BugReportManager
import app.ui.DirectSenderStyles
import app.ui.FlavorStrings
import app.ui.ViewUtils2
import app.util.SingletonHolder
import app.util2.AppHelpers
import ui2.UiState
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Rectangle
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.talrerel.quadenix.android.TalrerelApplication
import com.talrerel.quadenix.android.activities.BaseActivity
import com.talrerel.quadenix.android.activities.BaseVisualizationActivity
import com.talrerel.quadenix.android.activities.LinkActivity
import com.talrerel.quadenix.android.activities.VisualizationActivityLandscape
import com.talrerel.quadenix.android.activities.VisualizationActivityPortrait
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.activities.fragments.RalralixFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.TalrerelFileProvider
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration
import com.talrerel.quadenix.core.model.enums.api.ApiMode
import com.talrerel.quadenix.core.model.enums.application.DirectoryType
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import java.io.File
import java.lang.ref.WeakReference
import java.math.BigDecimal

/**
 * Android implementation of [ConfigurationFactory].
 *
 * Reads the configurator settings from the resources and the preferences, and forwards
 * UI requests to the current activity and controller.
 */
internal class ConfiguratorDelegate internal constructor(private val context: Context) :
    ConfigurationFactory(context) {
    /**
     * One shared instance, built from a Context by the constructor reference. Each companion
     * function dereferences it with !!, so the holder must have created it before any activity or
     * host registers; otherwise these calls throw.
     */
    companion object : SingletonHolder<ConfiguratorDelegate, Context>(::ConfiguratorDelegate) {

        /**
         * Clear the references that point to [activity].
         */
        fun clearReferences(activity: Activity) {
            // References are compared with the stored ones and cleared only on a match. A late
            // call for an activity that has already been replaced by a newer one leaves the newer
            // references in place.
            if (instance!!.activityListener == activity) {
                instance!!.activityListener = null
            }
            // The base class's static activity is cleared together with the private one, so both
            // views of the current activity stay in step.
            if (instance!!.activity == activity) {
                instance!!.activity = null
                ConfigurationFactory.activity = null
            }
        }

        /**
         * Store [activity] as the current activity.
         */
        fun setReferences(activity: AppCompatActivity) {
            (activity as? BaseActivity)?.let {
                // Only a BaseActivity becomes the listener. Any other AppCompatActivity leaves
                // activityListener holding whatever it held before, while activity below is still
                // replaced.
                instance!!.activityListener = it
            }
            // Mirrored into ConfigurationFactory's static field, so code on either side sees the
            // same current activity until clearReferences runs for it.
            instance!!.activity = activity
            ConfigurationFactory.activity = activity
        }

        /** Makes [host] the configurator's screen, or forgets it (null) when it goes. */
        fun setController(host: DialogHost?) {
            // A null host makes showWaitingDialog, dismissWaitingDialog and updateLayoutRectangles
            // do nothing, makes hasController false, and makes isReadyToClose return true.
            instance!!.controller = host
        }
    }

    /**
     * Dialog host for the configurator screen, set only through setController. Dialog events,
     * close prompts and layout sizing go through it.
     */
    private var controller: DialogHost? = null
    /**
     * The current activity when it is a BaseActivity. Errors, hidden features, the screenshot
     * launcher and flow completion are forwarded to it.
     */
    private var activityListener: BaseActivity? = null
    /**
     * Current activity. It runs toasts on its UI thread and starts intents, and it backs sensors
     * and app checks.
     */
    private var activity: AppCompatActivity? = null
    /**
     * Weak, so a toast that has already gone can be collected. The reference may then read null,
     * and no cancel happens.
     */
    private var toast: WeakReference<Toast>? = null
    /**
     * Wall-clock milliseconds of the last toast actually shown. It starts at 0, so the first toast
     * always passes the one-second gate in showToast.
     */
    private var lastTimestamp = 0L

    /**
     * Null when the configured value matches neither engagement resource, because no fallback is
     * applied. Example: if the value is 2 and only the store-feedback resource holds 2, the result
     * is STORE_FEEDBACK.
     */
    override val engagementType: EngagementType?
        get() {
            val resources = context.resources
            // Re-keying by resource value means that if two engagement resources hold the same
            // integer, mapKeys keeps the later entry, so STORE_FEEDBACK would win.
            return resources.getInteger(R.integer.user_engagement_value).let {
                mapOf(
                    R.integer.user_engagement_app_rating to EngagementType.APP_RATING,
                    R.integer.user_engagement_store_feedback to EngagementType.STORE_FEEDBACK,
                ).mapKeys { entry -> resources.getInteger(entry.key) }[it]
            }
        }
    /**
     * The POI and toolbar modes for the standard configuration come from the two
     * configuration_display resources. An unmatched value gives ALL_POI and NO_TOOLBAR.
     */
    override val configurationDisplayMode: UiState
        get() = resolveToolbarDisplayConfig(
            R.integer.configuration_display_value,
            R.integer.configuration_toolbar_display_value
        )
    /**
     * Same resolution as configurationDisplayMode, but for modular configurations, from the
     * separate modular resources.
     */
    override val modularDisplayConfig: UiState
        get() = resolveToolbarDisplayConfig(
            R.integer.configuration_display_modular_value,
            R.integer.configuration_toolbar_display_modular_value
        )
    override val apiMode: ApiMode
        get() {
            val resources = context.resources
            // Same value lookup as engagementType; any unmatched value falls back to TALREREL.
            return resources.getInteger(R.integer.api_mode_value).let {
                mapOf(
                    R.integer.api_mode_homebyme to ApiMode.HOME_BY_ME,
                ).mapKeys { entry -> resources.getInteger(entry.key) }[it]
            } ?: ApiMode.TALREREL
        }
    /**
     * Resolved in two steps. First the resource value is mapped, and an unmatched value becomes
     * ALL. Then the public-app rule is applied to that result.
     */
    override val downloadMode: SplashscreenDownloadMode
        get() {
            val resources = context.resources
            val result = resources.getInteger(R.integer.download_mode).let {
                mapOf(
                    R.integer.download_mode_required_only to SplashscreenDownloadMode.REQUIRED,
                    R.integer.download_mode_required_with_minimal_data to SplashscreenDownloadMode.REQUIRED_WITH_MINIMAL_DATA,
                    R.integer.download_mode_required_with_photos to SplashscreenDownloadMode.REQUIRED_WITH_PHOTOS,
                    R.integer.download_mode_all to SplashscreenDownloadMode.ALL
                ).mapKeys { entry -> resources.getInteger(entry.key) }[it]
            } ?: SplashscreenDownloadMode.ALL
            // A public app keeps ALL but turns any lesser mode into REQUIRED_WITH_MINIMAL_DATA.
            // Example: REQUIRED becomes REQUIRED_WITH_MINIMAL_DATA, and REQUIRED_WITH_PHOTOS does
            // too.
            return if (getBooleanResource(R.bool.is_public_app) && result != SplashscreenDownloadMode.ALL) {
                SplashscreenDownloadMode.REQUIRED_WITH_MINIMAL_DATA
            } else result
        }

    /**
     * The when has no else, so it must list every Feature constant. Adding a constant to the enum
     * will not compile until it gets a branch here. Most branches read one boolean resource as is;
     * the others are inverted, combined or fixed.
     */
    override fun isPreferenceEnabled(preference: Feature) = when (preference) {
        Feature.APPLY_EVERYWHERE_SHADE_TOGGLE_DEFAULT_STATE -> getBooleanResource(R.bool.apply_everywhere_shade_toggle_default_state)
        Feature.CLOSE_TOOLBOX_ON_CONFIGURATION_EVENT -> getBooleanResource(R.bool.close_toolbox_on_configuration_event)
        Feature.APPLY_SHADES_EVERYWHERE_BY_MODULE_ONLY -> getBooleanResource(R.bool.apply_shades_everywhere_by_module_only)
        Feature.ENABLE_FLOOR_LAYOUT_GENERATION -> getBooleanResource(R.bool.enable_configurator_floor_layout_generation)
        Feature.ENABLE_APPROXIMATIVE_ACCESSORY_MATCHING -> getBooleanResource(R.bool.configurator_enable_approximative_accessory_matching)
        Feature.ENABLE_THEME_SEARCH -> getBooleanResource(R.bool.enable_theme_chooser_search)
        Feature.ENABLE_CATALOG_OPENING_HINT -> getBooleanResource(R.bool.enable_configurator_catalog_opening_hint)
        Feature.ENABLE_SHADE_SPRINGBOARD -> getBooleanResource(R.bool.enable_shade_chooser_springboard)
        Feature.ENABLE_CONFIGURATOR_IN_APP_CONFIG -> getBooleanResource(R.bool.enable_configurator_in_app_configuration)
        Feature.ENABLE_CONFIGURATOR_IN_APP_SEPARATED_CONFIG -> getBooleanResource(R.bool.enable_configurator_in_app_separated_configuration)
        Feature.ENABLE_CONFIGURATOR_IN_APP_MODULAR_CONFIG -> getBooleanResource(R.bool.enable_configurator_in_app_modular_configuration)
        Feature.ENABLE_CONFIGURATOR_IN_APP_POI -> getBooleanResource(R.bool.enable_configurator_in_app_poi)
        Feature.SCREENSHOT_GENERATOR_ENABLED -> getBooleanResource(R.bool.use_screenshot_generation)
        // Transparent output needs both the generation resource and the stored preference. Either
        // one being false gives false.
        Feature.SCREENSHOT_GENERATOR_TRANSPARENT_SCREENSHOTS -> getBooleanResource(R.bool.use_screenshot_generation) &&
            Preferences.getBoolean(context, "RALRALIX_OUTPUT_TRANSPARENT")
        Feature.ENABLE_SELECTION_GRID -> getBooleanResource(R.bool.enable_selection_grid)
        Feature.ENABLE_CATALOG_ACCESS_CHOOSER -> getBooleanResource(R.bool.enable_catalog_access_chooser)
        Feature.ENABLE_CONFIGURATOR_VIDEOS -> getBooleanResource(R.bool.configurator_button_videos)
        Feature.ENABLE_CONFIGURATOR_BOOKMARKS -> getBooleanResource(R.bool.configurator_button_bookmarks)
        Feature.ENABLE_CONFIGURATOR_DATASHEET -> getBooleanResource(R.bool.configurator_button_datasheet)
        // The price popup needs the flag and a non-blank flavor string. A set flag with an empty
        // or whitespace-only sentence still disables it.
        Feature.ENABLE_CONFIGURATOR_PRICE_DETAILS_POPUP -> getBooleanResource(R.bool.enable_configurator_sentence_price_info) &&
            !FlavorStrings.getFlavorString(context, R.string.sentence_price_info).isBlank()
        Feature.ENABLE_CONFIGURATOR_BANNER_RECAP -> getBooleanResource(R.bool.enable_configurator_top_recap_banner)
        Feature.ENABLE_DIRECT_SEND -> DirectSenderStyles.isEnabled(context, false)
        Feature.ENABLE_NO_PRICE_WARNING -> getBooleanResource(R.bool.enable_warning_furniture_has_no_price)
        Feature.ENABLE_MULTI_SELECTION -> getBooleanResource(R.bool.configurator_button_multiselection)
        // Inverted: a device flagged as a tablet reports false.
        Feature.IS_A_SMARTPHONE -> !getBooleanResource(R.bool.is_tablet)
        Feature.ENABLE_CONFIGURATOR_DIMENSIONS_ORIENTATIONS -> getBooleanResource(R.bool.enable_configurator_dimensions_orientation)
        Feature.ENABLE_CONFIGURATOR_ALBUM -> getBooleanResource(R.bool.enable_configurator_album)
        Feature.ENABLE_CONFIGURATOR_BOTTOM_UI -> getBooleanResource(R.bool.configurator_menu_bottom_ui)
        Feature.ENABLE_CONFIGURATOR_NAVIGATION -> getBooleanResource(R.bool.configurator_menu_navigation)
        Feature.ENABLE_THEME_BUTTON -> getBooleanResource(R.bool.configurator_button_themes)
        Feature.ENABLE_CONFIGURATOR_FURNITURE_DUPLICATE -> getBooleanResource(R.bool.configurator_button_furniture_duplicate)
        Feature.ENABLE_CONFIGURATOR_FURNITURE_REPLACE -> getBooleanResource(R.bool.configurator_button_furniture_replace)
        Feature.ENABLE_POIC_BUTTON -> getBooleanResource(R.bool.configurator_button_poic)
        Feature.ENABLE_ALIGNMENT_FROM_BEHIND -> getBooleanResource(R.bool.enable_alignment_from_behind)
        // Like the price, project, accessory-section and datasheet-link branches below, this
        // inverts a hide or disable resource, so true means the feature is shown.
        Feature.IS_CART_ENABLED -> !getBooleanResource(R.bool.disable_cart)
        Feature.ENABLE_PROJECT_SAVING_PROMPT_SINGLE_PRODUCT -> getBooleanResource(R.bool.enable_project_saving_prompt_single_product)
        Feature.ENABLE_LAST_FURNITURE_DELETION -> getBooleanResource(R.bool.enable_configurator_last_furniture_deletion)
        Feature.ENABLE_PROJECT_SIMPLIFIED_CREATION -> getBooleanResource(R.bool.enable_project_simplified_creation)
        Feature.ENABLE_DIRECT_SEND_WITHOUT_RECAP -> getBooleanResource(R.bool.direct_send_whitout_recap)
        Feature.ENABLE_METRICS_DISPLAY -> getBooleanResource(R.bool.enable_metrics_display)
        Feature.ENABLE_AUTOMATIC_TESTS -> getBooleanResource(R.bool.has_automatic_tests)
        Feature.ENABLE_CAMERA_COLLISION -> getBooleanResource(R.bool.enable_camera_collision)
        Feature.ENABLE_APPLY_EVERYWHERE_SHADE_TOGGLE -> getBooleanResource(R.bool.enable_apply_everywhere_shade_toggle)
        Feature.ENABLE_SHADE_CHANGE_ON_MULTISELECTION -> getBooleanResource(R.bool.enable_shade_change_on_multiselection)
        Feature.ENABLE_ACCESSORY_CHANGE_ON_MULTISELECTION -> getBooleanResource(R.bool.enable_accessory_change_on_multiselection)
        Feature.ENABLE_POIC_AT_STARTUP -> getBooleanResource(R.bool.enable_poic_at_startup)
        // Comes from the bug-report manager's state at call time, not from a resource, so the
        // answer can change while the app runs.
        Feature.ENABLE_DEBUG_DOWNLOAD -> BugReportManager.isReportAvailable
        Feature.ARE_PRICES_ENABLED -> !getBooleanResource(R.bool.hide_prices)
        Feature.ARE_PROJECTS_ENABLED -> !getBooleanResource(R.bool.hide_projects)
        Feature.HIDE_PRICE_DETAILS -> getBooleanResource(R.bool.hide_price_details)
        Feature.ARE_ACCESSORY_SECTIONS_ENABLED -> !getBooleanResource(R.bool.hide_accessory_sections)
        Feature.ARE_DATASHEET_WEB_LINKS_ENABLED -> !getBooleanResource(R.bool.hide_datasheet_web_links)
        // Developer mode decides this alone, ignoring both resources below. Outside it, either the
        // cached-json flag or being a public app is enough to turn it on.
        Feature.ENABLE_CACHED_JSON -> when {
            // Developer settings are dereferenced with !!, so they must exist whenever developer
            // mode is on.
            TalrerelApplication.isDeveloperMode() -> TalrerelApplication.developerSettings()!!.useCachedJson()
            getBooleanResource(R.bool.use_cached_json) || getBooleanResource(R.bool.is_public_app) -> true
            else -> false
        }
        Feature.HIDE_PARTS_TARGETS -> getBooleanResource(R.bool.hide_parts_targets)
        Feature.HIDE_EMPTY_CATEGORIES -> getBooleanResource(R.bool.hide_empty_categories)
        // The auto help stays on until the user sets the never-display preference, even when the
        // resource enables it.
        Feature.ENABLE_AUTO_HELP_IN_AR -> getBooleanResource(R.bool.enable_configurator_auto_help_in_ar) &&
            !Preferences.getBoolean(context, "NEVER_DISPLAY_AUTO_HELP_IN_AR")
        Feature.ENABLE_SCENE_SCALE -> getBooleanResource(R.bool.enable_scene_scale)
        Feature.ENABLE_ADVANCED_SELECTION_EFFECT -> getBooleanResource(R.bool.enable_advanced_selection_effect)

        Feature.ENABLE_SYSTEMATIC_UPDATE_SUGGESTION -> getBooleanResource(R.bool.enable_systematic_update_suggestion)
        Feature.ENABLE_PROJECT_SAVING_AUTOMATIC -> getBooleanResource(R.bool.enable_automatic_project_saving)
        // Fixed answers, whatever the resources say. Draco is always on here.
        Feature.IS_DRACO_ENABLED -> true
        // Antialiasing and store mode come from preferences alone, so the user's stored choice
        // decides them.
        Feature.ENABLE_ANTIALIAS -> Preferences.getBoolean(
            context,
            "ANTIALIAS_ACTIVATION"
        )
        Feature.ENABLE_STORE_MODE -> Preferences.getBoolean(context, "STORE_MODE")

        Feature.ENABLE_INTRODUCTIVE_VIDEO -> getBooleanResource(R.bool.video_enabled)
        Feature.IS_I3DB_ENABLED -> !getBooleanResource(R.bool.disable_i3db)
        // Internal screenshots are always on and Vuforia data is never needed.
        Feature.ENABLE_INTERNAL_SCREENSHOTS -> true
        Feature.NEEDS_VUFORIA_DATA -> false
        Feature.SORT_RECAP_ACCESSORIES_LEFT_TO_RIGHT -> getBooleanResource(R.bool.sort_recap_accessories_left_to_right)
        Feature.DISPLAY_ACCESSORIES_IN_RECAP -> getBooleanResource(R.bool.display_accessories_in_recap)
        Feature.DISPLAY_ACCESSORY_CATEGORIES_IN_CHOOSERS -> getBooleanResource(R.bool.display_accessory_categories_in_choosers)
        Feature.DISPLAY_ACCESSORIES_BEFORE_SHADES_IN_RECAP -> getBooleanResource(R.bool.display_accessories_before_shades_in_recap)
        Feature.DISPLAY_NON_CONFIGURABLE_ACCESSORIES_IN_RECAP -> getBooleanResource(R.bool.display_non_configurable_accessories_in_recap)
        Feature.DISPLAY_NON_CONFIGURABLE_SHADES_IN_RECAP -> getBooleanResource(R.bool.display_non_configurable_shades_in_recap)
        Feature.DISPLAY_SHADE_CATEGORIES_IN_CHOOSERS -> getBooleanResource(R.bool.display_shade_categories_in_choosers)
        Feature.DISPLAY_SHADE_FAMILY_IN_CHOOSERS -> getBooleanResource(R.bool.display_shade_family_in_choosers)
        Feature.DISPLAY_SHADE_REF_IN_CHOOSERS -> getBooleanResource(R.bool.display_shade_reference_in_choosers)
        // Fullscreen catalog needs the bottom-UI flag set and the bottom catalog display unset.
        Feature.DISPLAY_CONFIGURATOR_CATALOG_IN_FULLSCREEN -> getBooleanResource(R.bool.configurator_menu_bottom_ui) && !getBooleanResource(
            R.bool.configurator_catalog_bottom_display
        )
        Feature.DISPLAY_CONFIGURATOR_CHOOSERS_IN_FULLSCREEN -> getBooleanResource(R.bool.enable_part_chooser_fullscreen)
        Feature.DISPLAY_DIMENSIONS_IN_METERS -> getBooleanResource(R.bool.inn_display_dimensions_in_meters)
        Feature.DISABLE_POI_MOBILITY -> getBooleanResource(R.bool.disable_poi_mobility)
        Feature.ENTER_CONFIG_WITH_LONG_PRESS -> getBooleanResource(R.bool.enter_config_with_long_press)
        Feature.ENABLE_MAGNETISM -> getBooleanResource(R.bool.enable_magnetism)
        Feature.ENABLE_FURNITURE_ADJUSTMENT -> getBooleanResource(R.bool.enable_furniture_adjustment)
        Feature.LINK_SHADE_PRICE_TO_FURNITURE_OPTION -> getBooleanResource(R.bool.link_shade_price_to_furniture_option)
        Feature.IGNORE_NON_OVERRIDABLE_ZONE_FOR_PRICE -> getBooleanResource(R.bool.ignore_non_overridable_zone_for_price)
        // Needs at least one app screen enabled and the configurator screen enabled among them.
        Feature.NEEDS_3D_TUTORIAL -> AppParameters.anyScreenEnabled(context) &&
            AppParameters.isScreenEnabled(context, "CONFIGURATOR_SCREEN_ID")
    }

    /**
     * The HighlightType switch is exhaustive, like the feature switch. Example: the packed value
     * 0x80FF0000 becomes red 1.0, green 0.0, blue 0.0 and alpha 128/255, about 0.502.
     */
    override fun getColorById(preference: HighlightType): Color {
        val color = ViewUtils2.getColorCompat(
            context,
            when (preference) {
                HighlightType.SELECTION_MAIN -> R.color.selection_color_primary
                HighlightType.SELECTION_SECONDARY -> R.color.selection_color_secondary
                HighlightType.POIC_ADD_FRONT -> R.color.poic_add_front_color
                HighlightType.POIC_ADD_BACK -> R.color.poic_add_back_color
                HighlightType.POIC_MODULAR_ADD_FRONT -> R.color.poic_modular_add_front_color
                HighlightType.POIC_MODULAR_ADD_BACK -> R.color.poic_modular_add_back_color
                HighlightType.POIC_SHADE_FRONT -> R.color.poic_shade_front_color
                HighlightType.POIC_SHADE_BACK -> R.color.poic_shade_back_color
                HighlightType.POIC_CONFIG_FRONT -> R.color.poic_config_front_color
                HighlightType.POIC_CONFIG_BACK -> R.color.poic_config_back_color
                HighlightType.POIC_SELECT_FRONT -> R.color.poic_select_front_color
                HighlightType.POIC_SELECT_BACK -> R.color.poic_select_back_color
                HighlightType.POIC_MODULAR_SELECT_FRONT -> R.color.poic_modular_select_front_color
                HighlightType.POIC_MODULAR_SELECT_BACK -> R.color.poic_modular_select_back_color
                HighlightType.POINT_CLOUD -> R.color.color_control_activated
            }
        )
        // Android colors are ARGB packed ints, the gdx color takes RGBA components.
        return Color(
            (color shr 16 and 0xff) / 255f,
            (color shr 8 and 0xff) / 255f,
            (color and 0xff) / 255f,
            (color shr 24 and 0xff) / 255f
        )
    }

    /**
     * Each branch reads one source, either a stored preference or a resource, and the exhaustive
     * when covers every NumericSetting. The output size settings read keys named
     * RALRALIX_OUTPUT_*, not the enum names.
     */
    override fun getNumericValueById(preference: NumericSetting) = when (preference) {
        // Each preference number is wrapped in a BigDecimal here. The initial zoom below is read
        // with getDecimal and returned unwrapped.
        NumericSetting.RALRALIX_FOV_FACTOR -> BigDecimal(
            Preferences.getNumber(context, "RALRALIX_FOV_FACTOR")
        )
        NumericSetting.RALRALIX_SIZE_HEIGHT -> BigDecimal(
            Preferences.getNumber(context, "RALRALIX_OUTPUT_HEIGHT")
        )
        NumericSetting.RALRALIX_SIZE_WIDTH -> BigDecimal(
            Preferences.getNumber(context, "RALRALIX_OUTPUT_WIDTH")
        )
        NumericSetting.RALRALIX_VIEW_ANGLE_VERTICAL -> BigDecimal(
            Preferences.getNumber(
                context,
                "RALRALIX_VIEW_ANGLE_VERTICAL"
            )
        )
        NumericSetting.RALRALIX_VIEW_ANGLE_HORIZONTAL -> BigDecimal(
            Preferences.getNumber(
                context,
                "RALRALIX_VIEW_ANGLE_HORIZONTAL"
            )
        )
        // Integer resources pass through getIntegerAsDecimal, so these settings are whole numbers.
        NumericSetting.DAYS_BEFORE_REFRESH_SUGGESTION -> getIntegerAsDecimal(R.integer.days_before_cache_refresh_suggestion)
        NumericSetting.DAYS_BEFORE_OUTDATED_CACHE -> getIntegerAsDecimal(R.integer.days_before_outdated_cache)
        NumericSetting.DEMO_ROTATION_TIME_1_TURN -> getIntegerAsDecimal(R.integer.configurator_demo_time_for_1_turn)
        NumericSetting.DEMO_ROTATION_DELAY -> getIntegerAsDecimal(R.integer.configurator_demo_rotation_delay)
        NumericSetting.CAMERA_INITIAL_POSITION_FACTOR -> (
            Preferences.getDecimal(
                context,
                "CONFIGURATOR_INITIAL_ZOOM"
            )
        )
        NumericSetting.CAMERA_INITIAL_VIEW_ANGLE_HORIZONTAL -> getIntegerAsDecimal(R.integer.configurator_camera_angle_horizontal)
        NumericSetting.CAMERA_INITIAL_VIEW_ANGLE_VERTICAL -> getIntegerAsDecimal(R.integer.configurator_camera_angle_vertical)
        NumericSetting.CAMERA_FLOOR_HEIGHT -> getIntegerAsDecimal(R.integer.configurator_camera_floor_height)
        NumericSetting.CAMERA_FOV_FACTOR -> getIntegerAsDecimal(R.integer.configurator_camera_fov_factor)
        // Selection effect scales come from fraction resources through getFractionAsDecimal, so
        // unlike the integer settings they can have a fractional part.
        NumericSetting.CONFIGURATOR_SELECTION_MAIN_EFFECT_SCALE -> getFractionAsDecimal(
            R.fraction.inn_configurator_selection_main_effect_scale
        )
        NumericSetting.CONFIGURATOR_SELECTION_SECONDARY_EFFECT_SCALE -> getFractionAsDecimal(
            R.fraction.inn_configurator_selection_secondary_effect_scale
        )
        // Uses the platform's long animation time integer, so the duration follows the device's
        // framework value.
        NumericSetting.CONFIGURATOR_TOOLBOX_ANIM_DURATION -> getIntegerAsDecimal(android.R.integer.config_longAnimTime)
    }

    /**
     * Uses the same re-keyed lookup as the properties above. An unmatched sender style falls back
     * to MAIL.
     */
    override fun getShareMode(): ProjectShareMode {
        val resources = context.resources
        return resources.getInteger(R.integer.sender_style_value).let {
            mapOf(
                R.integer.sender_style_ecolix to ProjectShareMode.ECOLIX_QUOTE,
                R.integer.sender_style_furniture_link to ProjectShareMode.FURNITURE_LINK,
                R.integer.sender_style_mail to ProjectShareMode.MAIL,
                R.integer.sender_style_mail_pdf to ProjectShareMode.MAIL_WITH_PDF,
                R.integer.sender_style_print to ProjectShareMode.PRINT,
                R.integer.sender_style_quote_form to ProjectShareMode.QUOTE_FORM,
                R.integer.sender_style_quote_form_with_pdf to ProjectShareMode.QUOTE_FORM_WITH_PDF,
                R.integer.sender_style_spi_form to ProjectShareMode.SPI_FORM,
                R.integer.sender_style_webview_js_cart to ProjectShareMode.WEBVIEW_JS_CART,
                R.integer.sender_style_webview_js_form to ProjectShareMode.WEBVIEW_JS_FORM,
                R.integer.sender_style_webview_js_form_with_photo to ProjectShareMode.WEBVIEW_JS_FORM_WITH_PHOTO,
                R.integer.sender_style_webview_url_parameters_form to ProjectShareMode.WEBVIEW_URL_PARAMETERS_FORM,
                R.integer.sender_style_win_form to ProjectShareMode.WIN_FORM,
            ).mapKeys { entry -> resources.getInteger(entry.key) }[it]
        } ?: ProjectShareMode.MAIL
    }

    /**
     * Only two quote styles are mapped. Any other value, the SPI resource's own value included,
     * gives SPI_PROJECT.
     */
    override fun getQuoteStyle(): Quote.QuoteStyle {
        val resources = context.resources
        return resources.getInteger(R.integer.quote_style_value).let {
            mapOf(
                R.integer.quote_style_ecolix to Quote.QuoteStyle.ECOLIX_PROJECT,
                R.integer.quote_style_spi to Quote.QuoteStyle.SPI_PROJECT,
            ).mapKeys { entry -> resources.getInteger(entry.key) }[it]
        } ?: Quote.QuoteStyle.SPI_PROJECT
    }

    /**
     * Viewer-only mode overrides the configured visualization mode.
     */
    override fun getMode3d() = when {
        TalrerelApplication.isViewerOnly(context) -> Mode3d.VIEWER
        else -> AppParameters.getVisualizationMode(context)
    }

    /**
     * The activity is copied into a local so the when can smart-cast it. Sensors are bound to the
     * activity current at call time.
     */
    override fun getSensors(
        temporalResolution: SensorConfig,
        vararg kinds: SensorConfig.SensorKind
    ): SensorSet = when (val activity = activity) {
        null -> throw IllegalStateException("Could not create sensors : no activity found")

        else -> SensorSetImpl(
            activity, temporalResolution, *kinds
        )
    }

    /**
     * Without a current activity the toast is dropped, because no UI thread is available to run
     * it.
     */
    override fun showToast(message: String, shouldClearPrecedent: Boolean) {
        activity?.runOnUiThread {
            // The previous toast is cancelled before the time gate is checked. A clearing call
            // made within the second therefore removes the old toast and shows nothing.
            if (shouldClearPrecedent) {
                toast?.get()?.let {
                    it.cancel()
                    toast = null
                }
            }
            // At most one toast per second. Example: after a toast at 5000 ms, a call at 5600 ms
            // is dropped and a call at 6000 ms is shown.
            if (System.currentTimeMillis() - lastTimestamp >= 1000) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).let {
                    it.show()
                    toast = WeakReference(it)
                }
                // The timestamp is taken only when a toast is really shown, so dropped calls do
                // not push the next window back.
                lastTimestamp = System.currentTimeMillis()
            }
        }
    }

    /**
     * The dialog is requested as an event on the host's dialog stream, carrying the host, the type
     * and the callback. Without a host the request is dropped.
     */
    override fun showWaitingDialog(
        dialogType: DialogManager.DialogType,
        data: Callback?,
        shouldHandleDownloadCanceling: Boolean
    ) {
        controller?.let {
            it.dialogEvents.onNext(ShowWaitingDialog(it, dialogType, data))
        }
    }

    /**
     * Mirrors showWaitingDialog: a dismiss event for the type is pushed to the host, and nothing
     * happens without one.
     */
    override fun dismissWaitingDialog(dialogType: DialogManager.DialogType) {
        controller?.let {
            it.dialogEvents.onNext(DismissWaitingDialog(it, dialogType))
        }
    }

    /**
     * A registered BaseActivity takes the error first. Otherwise the host's activity shows it,
     * only while the host is ready. With neither, the error is not shown.
     */
    override fun showError(error: ErrorManager.Error) {
        when (val listener = activityListener) {
            null -> controller?.let {
                if (it.isReady) it.activity!!.showError(error)
            }

            else -> listener.showError(error)
        }
    }

    /**
     * A current activity is required to start: without one this throws instead of waiting.
     */
    override fun launchConfigurator() {
        when (val activity = activity) {
            null -> throw IllegalStateException(
                "No activity currently running, cannot launch the configurator !"
            )

            else -> {
                // The lambda reads this.activity again when it runs, not the activity checked
                // above. A deferred launch starts from whichever activity is current then, and
                // does nothing if none is.
                val launch: () -> Unit = {
                    this.activity?.let { current ->
                        val activityClass = if (current.resources.getBoolean(R.bool.is_tablet)) {
                            // Tablet resources select the landscape visualization activity; other
                            // devices get the portrait one.
                            VisualizationActivityLandscape::class.java
                        } else {
                            VisualizationActivityPortrait::class.java
                        }
                        val intent = Intent(current, activityClass)
                        // Link data is forwarded onto the intent before the activity starts, so
                        // the configurator receives it on creation.
                        LinkActivity.forwardLink(current, intent)
                        current.startActivity(intent)
                    }
                }
                // The launch runs immediately only when the checks allow it right away.
                if (LaunchChecks.canLaunchNow(activity, launch)) {
                    launch()
                }
            }
        }
    }

    /**
     * Fills the three given rectangles in place from the Gdx screen size and dimension resources.
     * Without a host nothing is written, and the host must have an activity, because it is
     * dereferenced with !!.
     */
    override fun updateLayoutRectangles(
        screenRectangle: Rectangle,
        choosersRectangle: Rectangle,
        poicRectangle: Rectangle
    ) {
        controller?.let {
            val activity = it.activity!!
            val resources = activity.resources
            // The bottom-UI resource picks the branch below. The choosers and POI areas then start
            // above a bottom band instead of beside a side panel.
            val isLandscape = resources.getBoolean(R.bool.configurator_menu_bottom_ui)
            val width = Gdx.graphics.width
            val height = Gdx.graphics.height
            val screenSize = Point(width, height)

            // A fixed padding of 80 dp, converted to pixels and truncated to whole pixels.
            // Example: at density 2.0 it is 160 px.
            val screenPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 80f, activity.resources.displayMetrics
            ).toInt().toFloat()
            // The detail photo size in pixels plus 12 dp, truncated. Example: 200 px plus 24 px at
            // density 2.0 gives 224 px.
            val accessoryChooserTopPadding = (resources.getDimensionPixelOffset(R.dimen.popup_detail_photo_size) +
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, activity.resources.displayMetrics)
                    .toInt()).toFloat()
            // The widest column count among the three choosers decides whether the wider
            // multi-column width is used.
            val maxColumns = Math.max(
                resources.getInteger(R.integer.part_chooser_accessories_recyclers_columns),
                Math.max(
                    resources.getInteger(R.integer.part_chooser_shades_recyclers_columns),
                    resources.getInteger(R.integer.part_chooser_themes_recyclers_columns)
                )
            )
            // The chosen dimension is scaled by 1.2. Example: a 300 px chooser width gives 360 px.
            val maxWidth = resources.getDimensionPixelOffset(
                if (isLandscape) R.dimen.part_chooser_height
                else if (maxColumns > 1) R.dimen.part_chooser_multiple_columns_width
                else R.dimen.part_chooser_width
            ) * 1.2f
            // The top bar height, plus the recap banner height when the banner is enabled, is kept
            // clear at the top of every rectangle.
            var margin = resources.getDimensionPixelOffset(R.dimen.visualization_top_bar_height)
                .toFloat()
            if (resources.getBoolean(R.bool.enable_configurator_top_recap_banner)) {
                margin += resources.getDimensionPixelOffset(R.dimen.visualization_top_bar_recap_banner_height)
                    .toFloat()
            }
            // Every height and width below is clamped at 0, so a screen smaller than the paddings
            // gives empty rectangles rather than negative sizes.
            if (isLandscape) {
                screenRectangle.setX(0f)
                screenRectangle.setWidth(screenSize.x.toFloat())
                screenRectangle.setY(screenPadding)
                screenRectangle.setHeight(Math.max(0f, screenSize.y - margin - screenPadding))
                choosersRectangle.setX(0f)
                choosersRectangle.setWidth(screenSize.x.toFloat())
                // In this branch the band height is used as the choosers' vertical start. Their
                // height is what is left of the screen after that band and the top margin.
                choosersRectangle.setY(maxWidth)
                choosersRectangle.setHeight(Math.max(0f, screenSize.y - margin - maxWidth))
                poicRectangle.setX(screenRectangle.x)
                poicRectangle.setWidth(screenRectangle.width)
                poicRectangle.setY(Math.min(screenSize.y.toFloat(), accessoryChooserTopPadding))
                poicRectangle.setHeight(Math.max(0f, screenSize.y - margin - accessoryChooserTopPadding))
            } else {
                // Example for a 1080 x 1920 screen, with 160 px padding, a 200 px margin and a 360
                // px chooser width: the screen area is x 160, width 760 and height 1720, and the
                // choosers take width 720.
                screenRectangle.setX(Math.min(screenSize.x.toFloat(), screenPadding))
                screenRectangle.setWidth(Math.max(0f, screenSize.x - 2 * screenPadding))
                screenRectangle.setY(0f)
                screenRectangle.setHeight(Math.max(0f, screenSize.y - margin))
                choosersRectangle.setX(0f)
                choosersRectangle.setWidth(Math.max(0f, screenSize.x - maxWidth))
                choosersRectangle.setY(0f)
                choosersRectangle.setHeight(Math.max(0f, screenSize.y - margin))
                // The POI area shares the screen area's horizontal span in both branches. It
                // starts at the accessory chooser offset, capped at the screen height.
                poicRectangle.setX(screenRectangle.x)
                poicRectangle.setWidth(screenRectangle.width)
                poicRectangle.setY(Math.min(screenSize.y.toFloat(), accessoryChooserTopPadding))
                poicRectangle.setHeight(
                    Math.max(0f, screenSize.y - margin - accessoryChooserTopPadding)
                )
            }
        }
    }

    /**
     * With no host the configurator can always close. A host that exists but is not ready makes
     * this throw.
     */
    override fun isReadyToClose(): Boolean {
        var isReady = true
        val host = controller
        if (host != null) {
            if (!host.isReady) {
                throw IllegalStateException("The controller is not ready")
            }
            val prompt = host.closePrompt
            // The confirmation checkbox may be absent. An absent box never blocks closing.
            val checkBox = prompt.binding.confirmCheckBox
            // An unchecked confirmation box shows the prompt instead of closing.
            if (checkBox != null && !checkBox.isChecked) {
                // The popup is posted to the root view instead of shown directly, so it appears
                // after this call has returned false.
                prompt.binding.root!!.post { prompt.showPopup() }
                isReady = false
            }
        }
        return isReady
    }

    /**
     * A screenshot-generator build writes into the script results directory; any other build
     * writes into a Screenshots folder in the app cache.
     */
    override fun saveScreenshotToDirectory(
        pixmap: ScreenshotRenderer.Capture,
        relativePath: String?,
        name: String,
        shouldOverride: Boolean
    ): File {
        val directory = when {
            ModelConfiguration.isScreenshotGenerator ->
                File(Model.files().directoryFor(DirectoryType.SCRIPT_RESULTS))

            else -> File(context.cacheDir, "Screenshots")
        }
        // A null relative path writes directly into the base directory. Otherwise the path is
        // resolved beneath it.
        val relativePathDirectory: File = when (relativePath) {
            null -> directory
            else -> File(directory, relativePath)
        }
        // Transparency follows the generator's setting. A null result from savePixmap makes this
        // throw, because of the !!.
        return AppHelpers.savePixmap(
            pixmap,
            relativePathDirectory,
            name,
            shouldOverride,
            ModelConfiguration.isScreenshotGeneratorTransparent
        )!!
    }

    /**
     * Unlike saveScreenshotToDirectory, the folder is passed through unchanged and transparency is
     * always off. A null result also throws here.
     */
    override fun saveScreenshot(
        pixmap: ScreenshotRenderer.Capture,
        destinationFolder: File?,
        name: String,
        shouldOverride: Boolean
    ): File = AppHelpers.savePixmap(
        pixmap, destinationFolder, name, shouldOverride,
        false
    )!!

    override fun shareScreenshot(screenshotFile: File, isTransactionScreenshot: Boolean) {
        // Without a current activity the share is silently skipped, including the fragment event.
        val activity = activity ?: return

        // A fragment under this tag must be a RalralixFragment, otherwise the cast throws.
        // With no such fragment, the event is skipped.
        val fragment: BaseFragment<*>? = activity.supportFragmentManager
            .findFragmentByTag("RalralixFragmentTag") as RalralixFragment?
        fragment?.dispatch(ScreenshotSharedEvent)

        // Transaction screenshots go to the BaseActivity's screenshot launcher, and nothing
        // happens if there is no listener or launcher. All others open a system share chooser.
        when {
            isTransactionScreenshot -> {
                activityListener?.screenshotLauncher?.launch(screenshotFile)
            }
            else -> {
                val intent = Intent()
                with(intent) {
                    action = Intent.ACTION_SEND

                    // Grants temporary read access to the shared file.
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    // The file is passed as a content URI from TalrerelFileProvider, which the
                    // read grant above applies to.
                    putExtra(
                        Intent.EXTRA_STREAM,
                        TalrerelFileProvider.getUri(
                            activity,
                            screenshotFile
                        )
                    )
                    // The wildcard image type lets any app that accepts images appear in the
                    // chooser.
                    type = "image/*"
                }
                // The chooser title is the flavor's share string, so every share shows the app
                // picker instead of reusing a default target.
                activity.startActivity(
                    Intent.createChooser(
                        intent,
                        FlavorStrings.getFlavorString(
                            activity, R.string.share
                        )
                    )
                )
            }
        }
    }

    /**
     * Only a visualization activity is told that the flow finished, always with true. Other
     * activities are ignored.
     */
    override fun onFlowFinished() {
        (activityListener as? BaseVisualizationActivity)?.onFlowFinished(true)
    }

    /**
     * True between setController(host) and setController(null).
     */
    override fun hasController(): Boolean = controller != null

    /** The configurator's view redraws: its listeners are told. */
    override fun refresh() = AppContext.mainController().listeners.jobListeners.forEach { it.onRefresh() }

    /**
     * Each message becomes a separate Crashlytics log line. When crash reporting is disabled, the
     * messages are discarded.
     */
    override fun log(messages: List<String>) {
        if (TalrerelApplication.isCrashReportingEnabled()) {
            for (message in messages) {
                FirebaseCrashlytics.getInstance().log(message)
            }
        }
    }

    /**
     * Recording to Crashlytics and printing to logcat are independent. print still logs under the
     * AppError tag when crash reporting is off.
     */
    override fun logError(error: Throwable, print: Boolean) {
        if (TalrerelApplication.isCrashReportingEnabled()) {
            FirebaseCrashlytics.getInstance().recordException(error)
        }
        if (print) {
            Log.e("AppError", error.localizedMessage, error)
        }
    }

    /**
     * Without a current activity the check answers false rather than throwing.
     */
    override fun isAppInstalled(packageNameKey: String): Boolean = activity?.let {
        ShaderSources.isAppInstalled(it, packageNameKey)
    } ?: false

    /**
     * The hidden tabs go to the registered BaseActivity only. Without one the request is dropped.
     */
    override fun applyHiddenFeatures(vararg features: Tab?) {
        activityListener?.applyHiddenFeatures(*features)
    }

    /**
     * Resolve the POI display mode and the toolbar mode from the given integer resources.
     *
     * @param configId Resource holding the POI display mode value.
     * @param toolbarConfigIdFor Resource holding the toolbar display mode value.
     */
    private fun resolveToolbarDisplayConfig(@IntegerRes configId: Int, @IntegerRes toolbarConfigIdFor: Int) =
        UiState(
            ResourceMappings.resolve(
                context,
                configId,
                mapOf(
                    R.integer.configuration_display_add_and_shade_poi to UiState.UiMode.ADD_AND_SHADE_POI,
                    R.integer.configuration_display_add_poi to UiState.UiMode.ONLY_ADD_POI,
                    R.integer.configuration_display_full_poi to UiState.UiMode.ALL_POI,
                    R.integer.configuration_display_no_poi to UiState.UiMode.NO_UI
                ),
                UiState.UiMode.ALL_POI
            ),
            ResourceMappings.resolve(
                context,
                toolbarConfigIdFor,
                mapOf(
                    R.integer.configuration_toolbar_display_circle_arc to UiState.ToolbarMode.CIRCLE_ARC,
                    R.integer.configuration_toolbar_display_horizontal to UiState.ToolbarMode.HORIZONTAL,
                    R.integer.configuration_toolbar_display_only_delete to UiState.ToolbarMode.ONLY_DELETE,
                    R.integer.configuration_toolbar_display_vertical to UiState.ToolbarMode.VERTICAL,
                    R.integer.configuration_toolbar_display_none to UiState.ToolbarMode.NO_TOOLBAR
                ),
                UiState.ToolbarMode.NO_TOOLBAR
            )
        )

    /**
     * Read a boolean resource.
     */
    private fun getBooleanResource(@BoolRes resource: Int) = context.resources.getBoolean(resource)

    /**
     * Fetch the float value of resource that have the corresponding type in xml, and return a BigDecimal for the number.
     */
    private fun getFractionAsDecimal(@FractionRes numeric: Int) =
        TypedValue().also {
            // Reference resolution is on, so a resource pointing to another value yields that
            // final value. The float then goes through its decimal string, so 0.1f becomes exactly
            // 0.1 instead of its long binary expansion.
            context.resources.getValue(numeric, it, true)
        }.float.toString().toBigDecimal()

    /**
     * Fetch the integer value of [numeric] as a [BigDecimal] from the resources.
     */
    private fun getIntegerAsDecimal(@IntegerRes numeric: Int) =
        context.resources.getInteger(numeric).toBigDecimal()
}
