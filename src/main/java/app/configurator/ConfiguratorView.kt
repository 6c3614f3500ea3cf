package app.configurator

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.talrerel.quadenix.core.model.enums.api.ApiMode
import com.talrerel.quadenix.core.model.enums.enums_3d.DimensionDisplayMode
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D
import app.configurator.controller.DialogManager
import app.project.persistence.ProjectShareMode
import app.generic.Callback
import configuration.ConfigurationModel
import repositories.DataLayer
import engine.Catalog
import engine.PipelineStage
import export.Exporter
import furniture.FurnitureRegistry
import projects.ProjectStore
import app.scene7.SceneManager
import errors.ErrorHandler
import errors.ErrorReporter
import app.errors.ErrorManager
import resources.ResourceManager
import scene.Scene
import screenshot.Screenshots
import shades.ShadePosition
import shades.VisibleShade
import ui2.UiState
import java.io.File
import java.math.BigDecimal

/**
 * The configurator's view.
 */
interface ConfiguratorView : ErrorReporter, ErrorHandler {

    /** Gets the API mode which is being used. */
    val apiMode: ApiMode

    /** The configurator's render mode.  */
    val renderMode: Mode3d

    /** The scene's state. */
    val sceneState: Scene.State

    /** The scene's controller. */
    val sceneController: PipelineStage.SceneController

    /** Closes the view. */
    fun close()

    /** Clears cached data. */
    fun clear()

    /**
     * Typed as SceneManager.Quality, so callers receive that quality value under the recapModel
     * name.
     */
    val recapModel: SceneManager.Quality

    /** The camera's current field of view. */
    val fieldOfView: Float

    /** The camera's current position. */
    val cameraPosition: Vector3

    /** The camera's current target. */
    val cameraTarget: Vector3

    /** Updates the bounds of certain layouts, related to the context. */
    fun updateLayoutBounds(bottom: Rectangle, middle: Rectangle, galleryRect: Rectangle)

    /** The gesture pad touch coordinates. */
    val touchPosition: Vector2?

    /** The scene's current scale. */
    val scale: Float

    /** The scene's current zoom. */
    val zoom: Float

    /**
     * The current primary axis of the panels.
     * @see secondaryAxisPosition
     * @see horizontalAxisPosition
     */
    val primaryAxisPosition: Model3D.AxisPosition

    /**
     * The current secondary axis of the panels.
     * @see primaryAxisPosition
     * @see horizontalAxisPosition
     */
    val secondaryAxisPosition: Model3D.AxisPosition

    /**
     * The current horizontal position of the panels.
     * @see primaryAxisPosition
     * @see secondaryAxisPosition
     */
    val horizontalAxisPosition: Model3D.AxisPosition

    /** The current [Model3D.MarkerCenter] used for POIC markers. */
    val markerCenter: Model3D.MarkerCenter

    /** Where a model's POIC marker stands when the model gives no position: on its center. */
    fun defaultMarkerPosition(): Vector3 = Vector3(0f, 0f, 0f)

    /** The price formatter. */
    val priceFormatter: UiState

    /**
     * @return `true` once the view is ready for interaction.
     */
    val isReady: Boolean

    /** Whether a loading/processing state is being displayed. */
    val isLoading: Boolean

    /** Whether the view is active. */
    val isActive: Boolean

    /**
     * Checks if a feature is enabled.
     */
    fun isFeatureEnabled(feature: Feature): Boolean

    /**
     * Gets a numeric setting value.
     */
    fun getNumericSetting(setting: NumericSetting): BigDecimal?

    /** Returns true if the given setting has been set. */
    fun hasSetting(key: String): Boolean

    /** The configurator resource manager. */
    val resourceManager: ResourceManager?

    /** The object registry. */
    val furnitureRegistry: FurnitureRegistry

    /**
     * Gives information about the offline mode.
     * @return `true` if the app is offline
     */
    val isOffline: Boolean

    /** How much dimensions should be displayed by default. */
    val dimensionDisplayMode: DimensionDisplayMode

    /** The overriding dimension display mode. */
    val dimensionDisplayModeOverride: DimensionDisplayMode

    /**
     * Reports an error to the view.
     */
    fun reportError(error: Throwable, displayError: Boolean)

    /**
     * Maps an error to the one to be handled.
     */
    fun translateError(error: Throwable): Throwable

    fun wrapError(error: Throwable): Throwable = translateError(error)

    /** Reports an error built for the user: it is shown. */
    fun reportError(error: ErrorManager.Error) = report(error)

    /** As an error handler (the configurator's error callbacks), it shows the error. */
    override fun show(error: ErrorManager.Error) = showError(error)

    fun isOnline(): Boolean = !isOffline

    /**
     * Called once a file has been saved.
     *
     * @param file The saved file.
     */
    fun onFileSaved(file: File, extra: Boolean)

    /**
     * Exports a file from the given data.
     */
    fun exportFile(
        type: Exporter.ExportType,
        data: File?,
        ext: String,
        extra: Boolean,
    ): File?

    /**
     * Similar to [exportFile] but saves it to a file with the provided name.
     */
    fun exportFileWithName(
        type: Exporter.ExportType,
        data: String?,
        fileName: String,
        extra: Boolean,
    ): File?

    /**
     * Shows a message in the UI.
     *
     * @param message The message
     */
    fun showMessage(message: String?, delayed: Boolean)

    /**
     * Refreshes the view.
     */
    fun refresh()

    /**
     * The shade visible on the given position.
     *
     * @param shadePosition The shade position.
     * @param overrides The shades overrides.
     * @return the visible shade.
     */
    fun findShadesFor(
        shadePosition: ShadePosition?,
        vararg overrides: ShadePosition.ShadeOverride?,
    ): VisibleShade

    /**
     * The number of accessories.
     */
    fun getAccessoryCount(): Int

    /**
     * The selection count.
     */
    fun getSelectionCount(): Int

    /**
     * Opens a dialog box.
     */
    fun openPanel(type: DialogManager.DialogType)

    /**
     * Opens a dialog box with a [Callback].
     */
    fun openPanelWithTarget(type: DialogManager.DialogType, callback: Callback, helpOnTop: Boolean)

    /**
     * Shows the given warnings.
     */
    fun showWarnings(warnings: List<String>?)

    /**
     * Changes the current configurator tab selection.
     */
    fun selectTabs(vararg tabs: Tab?)

    /** The configuration's model. */
    val configurationModel: ConfigurationModel

    /** The project store. */
    val projectStore: ProjectStore

    /**
     * Gets the current preferences.
     */
    val preferences: ProjectShareMode

    /** The toolbox's layer. */
    val toolbox: DataLayer

    /**
     * The price catalog [UiState].
     */
    val priceCatalog: UiState

    /**
     * The catalog node.
     */
    val catalogNode: Catalog.Node?

    /**
     * Whether the configurator automatically saves the project state.
     */
    val isAutoSaveEnabled: Boolean

    /**
     * Gets the selection color for a specific highlight type
     * @param type the highlight type.
     */
    fun getSelectionColor(type: HighlightType): Color

    /**
     * The screenshot overlay.
     */
    fun getScreenshotOverlay(): Screenshots.ScreenshotOverlay?

    companion object {
        /** The application's configurator view. */
        @JvmStatic
        fun current(): ConfiguratorView = AppContext.instance.getConfiguratorView()
    }

    /**
     * A potential numeric setting.
     */
    enum class NumericSetting {
        // Read through getNumericSetting, which returns a nullable BigDecimal, so every reader
        // must handle a null result for these settings.
        CAMERA_FLOOR_HEIGHT,
        CAMERA_FOV_FACTOR,
        CAMERA_INITIAL_POSITION_FACTOR,
        CAMERA_INITIAL_VIEW_ANGLE_HORIZONTAL,
        CAMERA_INITIAL_VIEW_ANGLE_VERTICAL,
        CONFIGURATOR_SELECTION_MAIN_EFFECT_SCALE,
        CONFIGURATOR_SELECTION_SECONDARY_EFFECT_SCALE,
        CONFIGURATOR_TOOLBOX_ANIM_DURATION,
        DAYS_BEFORE_OUTDATED_CACHE,
        DAYS_BEFORE_REFRESH_SUGGESTION,
        DEMO_ROTATION_DELAY,
        DEMO_ROTATION_TIME_1_TURN,
        RALRALIX_SIZE_HEIGHT,
        RALRALIX_SIZE_WIDTH,
        RALRALIX_VIEW_ANGLE_HORIZONTAL,
        RALRALIX_VIEW_ANGLE_VERTICAL,
        RALRALIX_FOV_FACTOR
    }

    /**
     * Feature flags.
     */
    enum class Feature {
        /**
         * Flags are queried one at a time through isFeatureEnabled; this enum declares no default
         * state for any of them.
         */
        APPLY_SHADES_EVERYWHERE_BY_MODULE_ONLY,
        APPLY_EVERYWHERE_SHADE_TOGGLE_DEFAULT_STATE,
        ARE_ACCESSORY_SECTIONS_ENABLED,
        ARE_DATASHEET_WEB_LINKS_ENABLED,
        ARE_PRICES_ENABLED,
        ARE_PROJECTS_ENABLED,
        CLOSE_TOOLBOX_ON_CONFIGURATION_EVENT,
        DISABLE_POI_MOBILITY,
        DISPLAY_ACCESSORIES_IN_RECAP,
        DISPLAY_ACCESSORIES_BEFORE_SHADES_IN_RECAP,
        DISPLAY_ACCESSORY_CATEGORIES_IN_CHOOSERS,
        DISPLAY_CONFIGURATOR_CATALOG_IN_FULLSCREEN,
        DISPLAY_CONFIGURATOR_CHOOSERS_IN_FULLSCREEN,
        DISPLAY_DIMENSIONS_IN_METERS,
        DISPLAY_NON_CONFIGURABLE_ACCESSORIES_IN_RECAP,
        DISPLAY_NON_CONFIGURABLE_SHADES_IN_RECAP,
        DISPLAY_SHADE_CATEGORIES_IN_CHOOSERS,
        DISPLAY_SHADE_FAMILY_IN_CHOOSERS,
        DISPLAY_SHADE_REF_IN_CHOOSERS,
        ENABLE_ACCESSORY_CHANGE_ON_MULTISELECTION,
        ENABLE_ADVANCED_SELECTION_EFFECT,
        ENABLE_APPLY_EVERYWHERE_SHADE_TOGGLE,
        ENABLE_ALIGNMENT_FROM_BEHIND,
        ENABLE_ANTIALIAS,
        ENABLE_APPROXIMATIVE_ACCESSORY_MATCHING,
        ENABLE_AUTO_HELP_IN_AR,
        ENABLE_AUTOMATIC_TESTS,
        ENABLE_CAMERA_COLLISION,
        ENABLE_CATALOG_ACCESS_CHOOSER,
        ENABLE_CATALOG_OPENING_HINT,
        ENABLE_CACHED_JSON,
        ENABLE_CONFIGURATOR_ALBUM,
        ENABLE_CONFIGURATOR_BANNER_RECAP,
        ENABLE_CONFIGURATOR_BOTTOM_UI,
        ENABLE_CONFIGURATOR_BOOKMARKS,
        ENABLE_CONFIGURATOR_DATASHEET,
        ENABLE_CONFIGURATOR_DIMENSIONS_ORIENTATIONS,
        ENABLE_CONFIGURATOR_FURNITURE_DUPLICATE,
        ENABLE_CONFIGURATOR_FURNITURE_REPLACE,
        ENABLE_CONFIGURATOR_IN_APP_CONFIG,
        ENABLE_CONFIGURATOR_IN_APP_MODULAR_CONFIG,
        ENABLE_CONFIGURATOR_IN_APP_POI,
        ENABLE_CONFIGURATOR_IN_APP_SEPARATED_CONFIG,
        ENABLE_CONFIGURATOR_NAVIGATION,
        ENABLE_CONFIGURATOR_PRICE_DETAILS_POPUP,
        ENABLE_CONFIGURATOR_VIDEOS,
        ENABLE_DEBUG_DOWNLOAD,
        ENABLE_DIRECT_SEND,
        ENABLE_DIRECT_SEND_WITHOUT_RECAP,
        ENABLE_FLOOR_LAYOUT_GENERATION,
        ENABLE_FURNITURE_ADJUSTMENT,
        ENABLE_INTERNAL_SCREENSHOTS,
        ENABLE_INTRODUCTIVE_VIDEO,
        ENABLE_LAST_FURNITURE_DELETION,
        ENABLE_MAGNETISM,
        ENABLE_METRICS_DISPLAY,
        ENABLE_MULTI_SELECTION,
        ENABLE_NO_PRICE_WARNING,
        ENABLE_POIC_AT_STARTUP,
        ENABLE_POIC_BUTTON,
        ENABLE_PROJECT_SAVING_AUTOMATIC,
        ENABLE_PROJECT_SAVING_PROMPT_SINGLE_PRODUCT,
        ENABLE_PROJECT_SIMPLIFIED_CREATION,
        ENABLE_SCENE_SCALE,
        ENABLE_SELECTION_GRID,
        ENABLE_SHADE_CHANGE_ON_MULTISELECTION,
        ENABLE_SHADE_SPRINGBOARD,
        ENABLE_STORE_MODE,
        ENABLE_SYSTEMATIC_UPDATE_SUGGESTION,
        ENABLE_THEME_BUTTON,
        ENABLE_THEME_SEARCH,
        ENTER_CONFIG_WITH_LONG_PRESS,
        HIDE_EMPTY_CATEGORIES,
        HIDE_PARTS_TARGETS,
        HIDE_PRICE_DETAILS,
        IGNORE_NON_OVERRIDABLE_ZONE_FOR_PRICE,
        IS_A_SMARTPHONE,
        IS_CART_ENABLED,
        IS_DRACO_ENABLED,
        IS_I3DB_ENABLED,
        LINK_SHADE_PRICE_TO_FURNITURE_OPTION,
        NEEDS_3D_TUTORIAL,
        NEEDS_VUFORIA_DATA,
        SCREENSHOT_GENERATOR_ENABLED,
        SCREENSHOT_GENERATOR_TRANSPARENT_SCREENSHOTS,
        SORT_RECAP_ACCESSORIES_LEFT_TO_RIGHT
    }

    /**
     * Highlight types used to pick a selection color.
     */
    enum class HighlightType {
        /**
         * Each constant is passed to getSelectionColor to obtain its Color; the POIC entries are
         * declared as BACK and FRONT pairs.
         */
        SELECTION_MAIN, SELECTION_SECONDARY, POIC_ADD_BACK, POIC_ADD_FRONT, POIC_MODULAR_ADD_BACK,
        POIC_MODULAR_ADD_FRONT, POIC_SHADE_BACK, POIC_SHADE_FRONT, POIC_CONFIG_BACK, POIC_CONFIG_FRONT, POIC_SELECT_BACK, POIC_SELECT_FRONT, POIC_MODULAR_SELECT_BACK, POIC_MODULAR_SELECT_FRONT, POINT_CLOUD
    }

    /**
     * Tabs within the app.
     */
    enum class Tab {
        /**
         * Passed to selectTabs, whose vararg takes nullable values, so one call can carry several
         * tabs or null entries.
         */
        BOOKMARKS, CART, CATEGORY_CHILDREN, PART_CHOOSER_SELECTION, PRICE_CONFIGURABLE, PROJECTS, SETTINGS
    }
}
