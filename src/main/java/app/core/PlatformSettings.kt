package app.core

import app.errors.ErrorReport
import app.scene7.SceneManager
import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity.SplashscreenDownloadMode as TrackingDataMode
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.talrerel.quadenix.core.model.enums.enums_3d.DimensionDisplayMode
import io.reactivex.rxjava3.core.Scheduler
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineDispatcher

/**
 * What the configurator asks of the platform it runs on: its settings (features, colours,
 * numbers, render options), its threads, and the requests the configurator cannot serve itself
 * (reporting an error, opening a link or the store, leaving the configurator).
 */
interface PlatformSettings {
    fun isEnabled(feature: Feature): Boolean

    fun color(key: ColorKey): Color

    fun number(key: NumberKey): BigDecimal

    /** Most basic configurations a project may hold, rooms not counted. */
    fun maxConfigurations(): Int

    fun scaleSetting(): Float

    fun zoomSetting(): Float

    fun shadowScale(): Float

    fun renderQuality(): SceneManager.Quality

    fun pivotMode(): SceneManager.Quality

    fun sceneOffset(): Vector3

    /** Nearest and farthest camera distances. */
    fun cameraLimits(): Vector2

    /** Lowest and highest camera pitch, in degrees. */
    fun rotationLimits(): Vector2

    fun dimensionDisplayMode(): DimensionDisplayMode

    fun pointCloudSize(): Int

    fun trackingDataMode(): TrackingDataMode

    /** Fills the 3D view's bounds, its visible viewport and the margins the UI covers. */
    fun fillViewBounds(bounds: Rectangle, viewport: Rectangle, margins: Rectangle)

    fun uiScheduler(): Scheduler

    fun coroutineDispatcher(): CoroutineDispatcher

    fun report(details: ErrorReport.Details)

    /** Opens [url]; false when it cannot be opened. */
    fun openUrl(url: String): Boolean

    fun openStoreRating()

    fun exitConfigurator()

    enum class Feature {
        DISABLE_POI_MOBILITY,
        ENABLE_ADVANCED_SELECTION_EFFECT,
        ENABLE_ALIGNMENT_FROM_BEHIND,
        ENABLE_ANTIALIAS,
        ENABLE_CAMERA_COLLISION,
        ENABLE_FURNITURE_ADJUSTMENT,
        ENABLE_MAGNETISM,
        ENABLE_SCENE_SCALE,
        ENABLE_SELECTION_GRID,
        NEEDS_VUFORIA_DATA,
    }

    enum class ColorKey {
        POIC_ADD_BACK,
        POIC_ADD_FRONT,
        POIC_CONFIG_BACK,
        POIC_CONFIG_FRONT,
        POIC_MODULAR_ADD_BACK,
        POIC_MODULAR_ADD_FRONT,
        POIC_MODULAR_SELECT_BACK,
        POIC_MODULAR_SELECT_FRONT,
        POIC_SELECT_BACK,
        POIC_SELECT_FRONT,
        POIC_SHADE_BACK,
        POIC_SHADE_FRONT,
        POINT_CLOUD,
        SELECTION_MAIN,
        SELECTION_SECONDARY,
    }

    enum class NumberKey {
        CAMERA_FLOOR_HEIGHT,
        CONFIGURATOR_SELECTION_MAIN_EFFECT_SCALE,
        CONFIGURATOR_SELECTION_SECONDARY_EFFECT_SCALE,
        DEMO_ROTATION_DELAY,
        DEMO_ROTATION_TIME_1_TURN,
        RALRALIX_FOV_FACTOR,
        RALRALIX_SIZE_HEIGHT,
        RALRALIX_SIZE_WIDTH,
    }
}
