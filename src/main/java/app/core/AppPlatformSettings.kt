package app.core

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import app.configurator.ConfiguratorView
import app.engine.Engine3d
import app.errors.ErrorReport
import app.preferences.Preferences
import app.provider.ConfigurationFactory
import app.scene7.SceneManager
import app.util.AppHelpers
import camera.PipelineStage
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.talrerel.quadenix.android.TalrerelApplication
import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity.SplashscreenDownloadMode
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The platform settings read from the application's configurator view: features, colours and
 * numbers by the same names as the view's, the rendering quality from the user's setting, and
 * the requests forwarded to the current activity. Settings the view does not hold take the
 * neutral values below.
 */
class AppPlatformSettings(private val view: ConfigurationFactory) : PlatformSettings {
    override fun isEnabled(feature: PlatformSettings.Feature): Boolean =
        view.isPreferenceEnabled(ConfiguratorView.Feature.valueOf(feature.name))

    override fun color(key: PlatformSettings.ColorKey) =
        view.getColorById(ConfiguratorView.HighlightType.valueOf(key.name))

    /** Zero when the view has no value for [key]. */
    override fun number(key: PlatformSettings.NumberKey): BigDecimal =
        view.getNumericValueById(ConfiguratorView.NumericSetting.valueOf(key.name)) ?: BigDecimal.ZERO

    /** No limit on the number of configurations. */
    override fun maxConfigurations() = Int.MAX_VALUE

    override fun scaleSetting() = view.scale

    override fun zoomSetting() = view.zoom

    override fun shadowScale() = 1f

    /** The user's "RENDERER_QUALITY" setting: 0 low, 1 medium, 2 high. */
    override fun renderQuality(): SceneManager.Quality {
        val qualities = SceneManager.Quality.values()
        val index = Preferences.getInt(TalrerelApplication.application, "RENDERER_QUALITY")
        return qualities[index.coerceIn(0, qualities.size - 1)]
    }

    /** The pivot mode the engine has. */
    override fun pivotMode(): SceneManager.Quality = PipelineStage.pivotMode

    override fun sceneOffset() = Vector3()

    /** From touching the furniture to no farthest limit. */
    override fun cameraLimits() = Vector2(0f, Float.MAX_VALUE)

    /** From straight below to straight above. */
    override fun rotationLimits() = Vector2(-90f, 90f)

    override fun dimensionDisplayMode() = view.dimensionDisplayMode

    override fun pointCloudSize() = 1

    override fun trackingDataMode(): SplashscreenDownloadMode = view.downloadMode

    /** The whole screen is the 3D view's, with no margin covered by the UI. */
    override fun fillViewBounds(bounds: Rectangle, viewport: Rectangle, margins: Rectangle) {
        val (width, height) = Engine3d.renderer().screenSize()
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        viewport.set(bounds)
        margins.set(0f, 0f, 0f, 0f)
    }

    override fun uiScheduler(): Scheduler = AndroidSchedulers.mainThread()

    override fun coroutineDispatcher(): CoroutineDispatcher = Dispatchers.Default

    /** A handled report shows its message to the user; any other is reported as an error. */
    override fun report(details: ErrorReport.Details) {
        if (details.isHandled) {
            view.showMessage(details.message, false)
        } else {
            view.reportError(details.throwable, details.level == ErrorReport.Level.ERROR)
        }
    }

    override fun openUrl(url: String): Boolean {
        val activity = ConfigurationFactory.activity ?: return false
        return try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    override fun openStoreRating() {
        (ConfigurationFactory.activity as? AppCompatActivity)?.let { AppHelpers.openStoreListing(it) }
    }

    override fun exitConfigurator() = view.close()
}
