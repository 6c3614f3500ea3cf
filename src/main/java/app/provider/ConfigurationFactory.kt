package app.provider

import android.app.Activity
import android.content.Context
import android.util.Log
import app.configurator.AppContext
import app.configurator.ConfiguratorView
import app.configurator.ConfiguratorView.Feature
import app.configurator.ConfiguratorView.HighlightType
import app.configurator.ConfiguratorView.NumericSetting
import app.configurator.ConfiguratorView.Tab
import app.configurator.controller.DialogManager
import app.engagement.EngagementType
import app.errors.ErrorManager
import app.generic.Callback
import app.project.persistence.ProjectShareMode
import app.quote.Quote
import app.scene7.SceneManager
import app.screenshot.ScreenshotRenderer
import app.sensors.SensorConfig
import app.sensors.SensorSet
import app.system.ShaderSources
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity.SplashscreenDownloadMode
import com.talrerel.quadenix.core.model.enums.api.ApiMode
import com.talrerel.quadenix.core.model.enums.enums_3d.DimensionDisplayMode
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D
import configuration.ConfigurationModel
import engine.Catalog
import engine.PipelineStage
import export.Exporter
import furniture.FurnitureRegistry
import projects.ProjectStore
import repositories.DataLayer
import resources.ResourceManager
import scene.Scene
import screenshot.Screenshots
import shades.ShadePosition
import shades.VisibleShade
import ui2.UiState
import java.io.File
import java.math.BigDecimal

/**
 * The configurator's settings and UI requests. Each [ConfiguratorView] member goes through one of
 * the open members below, which the platform subclass (ConfiguratorDelegate) overrides from the
 * resources, the preferences and the current activity. This base has no activity, controller nor
 * 3D view: it answers as the subclass does when none is registered.
 */
open class ConfigurationFactory(private val context: Context) : ConfiguratorView {

    companion object {
        /** The activity currently shown; the subclass sets and clears it. */
        @JvmStatic
        var activity: Activity? = null

        /** The configurator settings of the flavour, as the quote connectors read them. */
        @JvmStatic
        fun recipe(): ConfigurationFactory? = AppContext.ui()

        @JvmStatic
        fun configuration(): ConfigurationFactory = AppContext.ui()
    }

    /** The kind of project the quote connector makes. */
    fun configuratorType(): Quote.QuoteStyle = getQuoteStyle()

    open val engagementType: EngagementType?
        get() = null

    open val configurationDisplayMode: UiState
        get() = UiState(UiState.UiMode.ALL_POI, UiState.ToolbarMode.NO_TOOLBAR)

    open val modularDisplayConfig: UiState
        get() = UiState(UiState.UiMode.ALL_POI, UiState.ToolbarMode.NO_TOOLBAR)

    override val apiMode: ApiMode
        get() = ApiMode.TALREREL

    open val downloadMode: SplashscreenDownloadMode
        get() = SplashscreenDownloadMode.ALL

    open fun isPreferenceEnabled(preference: Feature): Boolean = false

    open fun getColorById(preference: HighlightType): Color = Color.WHITE

    open fun getNumericValueById(preference: NumericSetting): BigDecimal? = null

    open fun getShareMode(): ProjectShareMode = ProjectShareMode.MAIL

    open fun getQuoteStyle(): Quote.QuoteStyle = Quote.QuoteStyle.SPI_PROJECT

    open fun getMode3d(): Mode3d = Mode3d.VIEWER

    open fun getSensors(temporalResolution: SensorConfig, vararg kinds: SensorConfig.SensorKind): SensorSet =
        throw IllegalStateException("Could not create sensors : no activity found")

    /** Without an activity the message is only logged. */
    open fun showToast(message: String, shouldClearPrecedent: Boolean) {
        Log.i(TAG, message)
    }

    /** Without a controller the request is dropped. */
    open fun showWaitingDialog(
        dialogType: DialogManager.DialogType,
        data: Callback?,
        shouldHandleDownloadCanceling: Boolean
    ) = Unit

    /** Without a controller the dismissal is dropped. */
    open fun dismissWaitingDialog(dialogType: DialogManager.DialogType) = Unit

    /** Without an activity the error is only logged. */
    override fun showError(error: ErrorManager.Error) {
        Log.e(TAG, error.message)
    }

    open fun launchConfigurator(): Unit =
        throw IllegalStateException("No activity currently running, cannot launch the configurator !")

    /** Without a controller nothing is updated. */
    open fun updateLayoutRectangles(
        screenRectangle: Rectangle,
        choosersRectangle: Rectangle,
        poicRectangle: Rectangle
    ) = Unit

    /** True when there is no controller to confirm with. */
    open fun isReadyToClose(): Boolean = true

    open fun saveScreenshotToDirectory(
        pixmap: ScreenshotRenderer.Capture,
        relativePath: String?,
        name: String,
        shouldOverride: Boolean
    ): File = throw IllegalStateException("No 3D view to save a screenshot from")

    open fun saveScreenshot(
        pixmap: ScreenshotRenderer.Capture,
        destinationFolder: File?,
        name: String,
        shouldOverride: Boolean
    ): File = throw IllegalStateException("No 3D view to save a screenshot from")

    /** Nothing is shared without an activity. */
    open fun shareScreenshot(screenshotFile: File, isTransactionScreenshot: Boolean) = Unit

    open fun onFlowFinished() = Unit

    open fun hasController(): Boolean = false

    open fun log(messages: List<String>) {
        messages.forEach { Log.i(TAG, it) }
    }

    open fun logError(error: Throwable, print: Boolean) {
        if (print) {
            Log.e("AppError", error.localizedMessage, error)
        }
    }

    open fun isAppInstalled(packageNameKey: String): Boolean =
        ShaderSources.isAppInstalled(context, packageNameKey)

    /** Nothing to hide without an activity. */
    open fun applyHiddenFeatures(vararg features: Tab?) = Unit

    // ConfiguratorView, through the members above.

    override val renderMode: Mode3d
        get() = getMode3d()

    override fun isFeatureEnabled(feature: Feature): Boolean = isPreferenceEnabled(feature)

    override fun getNumericSetting(setting: NumericSetting): BigDecimal? = getNumericValueById(setting)

    override fun hasSetting(key: String): Boolean = isAppInstalled(key)

    override fun getSelectionColor(type: HighlightType): Color = getColorById(type)

    override val preferences: ProjectShareMode
        get() = getShareMode()

    override val priceFormatter: UiState
        get() = configurationDisplayMode

    override val priceCatalog: UiState
        get() = modularDisplayConfig

    override val isOffline: Boolean
        get() = downloadMode == SplashscreenDownloadMode.OFFLINE_MODE

    override val isActive: Boolean
        get() = hasController()

    override val isAutoSaveEnabled: Boolean
        get() = isFeatureEnabled(Feature.ENABLE_PROJECT_SAVING_AUTOMATIC)

    override fun updateLayoutBounds(bottom: Rectangle, middle: Rectangle, galleryRect: Rectangle) =
        updateLayoutRectangles(bottom, middle, galleryRect)

    override fun showMessage(message: String?, delayed: Boolean) {
        message?.let { showToast(it, delayed) }
    }

    override fun openPanel(type: DialogManager.DialogType) = showWaitingDialog(type, null, false)

    override fun openPanelWithTarget(type: DialogManager.DialogType, callback: Callback, helpOnTop: Boolean) =
        showWaitingDialog(type, callback, helpOnTop)

    override fun reportError(error: Throwable, displayError: Boolean) = logError(error, displayError)

    /**
     * A refused login becomes the api's refusal (an ApiException, its cause kept), which the
     * download does not retry; other errors are handled as they come.
     */
    override fun translateError(error: Throwable): Throwable =
        if (error is api.UnauthorizedException) exceptions.ApiException(error.message, error) else error

    override fun showWarnings(warnings: List<String>?) = log(warnings.orEmpty())

    override fun selectTabs(vararg tabs: Tab?) = applyHiddenFeatures(*tabs)

    override fun onFileSaved(file: File, extra: Boolean) = shareScreenshot(file, extra)

    override fun exportFile(type: Exporter.ExportType, data: File?, ext: String, extra: Boolean): File? =
        saveScreenshot(type, data, ext, extra)

    override fun exportFileWithName(type: Exporter.ExportType, data: String?, fileName: String, extra: Boolean): File? =
        saveScreenshotToDirectory(type, data, fileName, extra)

    // The 3D view's state: none without a view, but for its settings' initial values.

    override val sceneState: Scene.State
        get() = throw noView()
    override val sceneController: PipelineStage.SceneController
        get() = throw noView()
    override val recapModel: SceneManager.Quality
        get() = throw noView()
    override val fieldOfView: Float
        get() = throw noView()
    override val cameraPosition: Vector3
        get() = throw noView()
    override val cameraTarget: Vector3
        get() = throw noView()
    override val touchPosition: Vector2?
        get() = null
    /** The scene at its own size and the camera at its initial distance, until the user changes them. */
    override val scale: Float
        get() = 1f
    override val zoom: Float
        get() = 1f
    override val primaryAxisPosition: Model3D.AxisPosition
        get() = throw noView()
    override val secondaryAxisPosition: Model3D.AxisPosition
        get() = throw noView()
    override val horizontalAxisPosition: Model3D.AxisPosition
        get() = throw noView()
    override val markerCenter: Model3D.MarkerCenter
        get() = throw noView()
    override val isReady: Boolean
        get() = false
    override val isLoading: Boolean
        get() = false
    override val resourceManager: ResourceManager?
        get() = null
    override val furnitureRegistry: FurnitureRegistry
        get() = throw noView()
    /** No dimension is shown on a furniture until the user asks for them. */
    override val dimensionDisplayMode: DimensionDisplayMode
        get() = DimensionDisplayMode.NONE
    override val dimensionDisplayModeOverride: DimensionDisplayMode
        get() = throw noView()
    override val configurationModel: ConfigurationModel
        get() = throw noView()
    override val projectStore: ProjectStore
        get() = throw noView()
    override val toolbox: DataLayer
        get() = throw noView()
    override val catalogNode: Catalog.Node?
        get() = null

    /** The configurator's flow is over: its screen closes. */
    override fun close() = onFlowFinished()

    override fun clear() = Unit

    override fun refresh() = Unit

    override fun findShadesFor(shadePosition: ShadePosition?, vararg overrides: ShadePosition.ShadeOverride?): VisibleShade =
        throw noView()

    override fun getAccessoryCount(): Int = 0

    override fun getSelectionCount(): Int = 0

    override fun getScreenshotOverlay(): Screenshots.ScreenshotOverlay? = null

    private fun noView() = IllegalStateException("No 3D view is attached to the configurator")
}

private const val TAG = "ConfigurationFactory"
