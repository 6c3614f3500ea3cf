package app.configurator2

import app.commands.Commands
import app.configurator.AppComponent
import app.configurator.toolbox.ToolboxContract
import app.core.PlatformSettings
import app.errors.ErrorReport
import app.generic.ResultCallback
import com.badlogic.gdx.math.Vector2
import com.talrerel.quadenix.core.model.objects.runtime.Project
import io.reactivex.rxjava3.functions.Consumer

// Callbacks ConfiguratorController hands to commands, subscriptions and project saves. The
// number each one is built with tells which call site it serves.

/** Reports a command or subscription failure to the platform. */
private fun reportFailure(settings: PlatformSettings, error: Throwable) {
    settings.report(ErrorReport.error(error).details)
}

/**
 * 4: whether the information points stay available. 7: a click on the white page photo.
 * 8: the white page outline after a change.
 */
class ControllerHandler<T : Any>(
    private val controller: ConfiguratorController,
    private val kind: Int,
) : Consumer<T> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: T) {
        when (kind) {
            4 -> controller.toolbox.setPoiiEnabled(value as Boolean)
            7 -> controller.captureController.textEditor.onClick(value as Vector2)
            8 -> controller.captureController.textEditor.onPathChanged(value as List<Vector2>)
            else -> throw IllegalArgumentException("Unknown handler $kind")
        }
    }
}

/**
 * 0: a capture's files could not be saved. 2: a furniture transformation started or ended; the
 * panel is closed while the user moves a furniture.
 */
class ControllerConsumer<T : Any>(
    private val controller: ConfiguratorController,
    private val kind: Int,
) : Consumer<T> {
    override fun accept(value: T) {
        when (kind) {
            0 -> reportFailure(AppComponent.platform(), value as Throwable)
            2 ->
                if (value == true) {
                    controller.toolbox.show(ToolboxContract.ToolboxPage.NO_TOOLBOX)
                }
            else -> throw IllegalArgumentException("Unknown consumer $kind")
        }
    }
}

/** A saved project: its views are told to show it again. */
class ProjectSaveSuccess(
    private val controller: ConfiguratorController,
    private val kind: Int,
) : ResultCallback<Project> {
    override fun call(value: Project) {
        controller.notifyProjectRefresh()
    }
}

/** Reports a failure of the command or subscription it was given to. */
class SettingsCallback(
    private val settings: PlatformSettings,
    private val kind: Int,
) : Commands.ErrorCallback, Consumer<Throwable> {
    override fun onError(exc: Exception) = reportFailure(settings, exc)

    override fun accept(error: Throwable) = reportFailure(settings, error)
}

/** Reports a failure of the subscription it was given to. */
class SettingsConsumer(
    private val settings: PlatformSettings,
    private val kind: Int,
) : Consumer<Throwable> {
    override fun accept(error: Throwable) = reportFailure(settings, error)
}

/** 0: hands the failure to the render option callback. 1: reports it through the settings. */
class CommandCallback(
    private val target: Any,
    private val kind: Int,
) : Commands.ErrorCallback {
    override fun onError(exc: Exception) {
        when (kind) {
            0 -> (target as Commands.ErrorCallback).onError(exc)
            else -> reportFailure(target as PlatformSettings, exc)
        }
    }
}

/** Failures of the render options applied when rendering is configured. */
class RenderOptionCallback : Commands.ErrorCallback {
    override fun onError(exc: Exception) = reportFailure(AppComponent.platform(), exc)

    companion object {
        @JvmField
        val INSTANCE = RenderOptionCallback()
    }
}

/** Failures of the scene commands the scene listener sends. */
enum class SceneCommandCallbacks : Commands.ErrorCallback {
    ROTATION,
    SELECTION_EFFECT,
    ;

    override fun onError(exc: Exception) = reportFailure(AppComponent.platform(), exc)
}

/** Failures of an accessory's visibility change. */
class AccessoryVisibilityCallback : Commands.ErrorCallback {
    override fun onError(exc: Exception) = reportFailure(AppComponent.platform(), exc)

    companion object {
        @JvmField
        val INSTANCE = AccessoryVisibilityCallback()
    }
}

/** Redraws the configuration page after the project's content changed. */
class ToolboxConfigurationRefresh : () -> Unit {
    override fun invoke() = AppComponent.configurator().toolbox.refreshDisplay()

    companion object {
        @JvmField
        val INSTANCE = ToolboxConfigurationRefresh()
    }
}
