package app.configurator2

import app.command.ControllerCommand
import app.command.EditorCommand
import app.configurator.listeners.InputListener.ConfiguratorInput
import app.screenshot.ScreenshotHandler.ScreenshotCallback
import androidx.fragment.app.FragmentActivity
import app.provider.ConfigurationFactory
import app.util.Screenshots
import contracts.ConfiguratorView
import camera.CameraState
import io.reactivex.rxjava3.functions.Consumer
import java.io.File
import screenshot.Screenshots.ScreenshotType

/** The screenshots of the 3D view, as the screens see them. */
interface ScreenshotContract {
    /** The last screenshot taken, if any. */
    fun lastScreenshot(): File?
}

/**
 * Takes screenshots of the 3D view: the engine writes the file and the screenshot module hands
 * it back, then the 3D view's screen previews it.
 */
open class ScreenshotPresenter : ControllerBase(), ScreenshotContract {
    enum class State {
        IDLE,
        WAITING_RESULT,
        ERROR,
    }

    /** What a screenshot was taken for. */
    data class Result(val file: File, val kind: Screenshots.Kind?, val input: ConfiguratorInput?)

    var state = State.IDLE
    var screenshotFile: File? = null
    var kind: Screenshots.Kind? = null
    var input: ConfiguratorInput? = null

    /** True while the scene is prepared for a screenshot. */
    var inScreenshotMode = false

    /** Told of each screenshot taken for a sent project, with the callback waiting for it. */
    fun interface ScreenshotListener {
        fun onScreenshotTaken(photo: File?, callback: ScreenshotCallback)
    }

    /** The screens that send projects with their screenshot; the first hands the photo to the callback waiting for it. */
    val listeners: MutableSet<ScreenshotListener> = linkedSetOf(ScreenshotListener { photo, callback -> callback.onScreenshot(photo) })

    /** The callback of the screenshot being taken for a sent project. */
    protected var pendingCallback: ScreenshotCallback? = null

    override fun lastScreenshot(): File? = screenshotFile

    fun file(): File? = screenshotFile

    /** Asks the engine for a screenshot, unless one is being taken. */
    fun takeScreenshot(kind: Screenshots.Kind, input: ConfiguratorInput) {
        if (state == State.WAITING_RESULT) {
            return
        }
        state = State.WAITING_RESULT
        this.kind = kind
        this.input = input
        EditorCommand(7)
    }

    /**
     * Takes a screenshot of the [type] from the [snapper] camera for a sent project: the listeners
     * get it with the [callback], or a null photo when it fails or another one is being taken.
     */
    fun takeScreenshot(type: ScreenshotType, callback: ScreenshotCallback, snapper: CameraState) {
        if (state == State.WAITING_RESULT) {
            notifyListeners(null, callback)
            return
        }
        state = State.WAITING_RESULT
        kind = null
        input = null
        pendingCallback = callback
        ControllerCommand().settings = snapper
        EditorCommand(7)
    }

    protected fun notifyListeners(photo: File?, callback: ScreenshotCallback) {
        for (listener in listeners) {
            listener.onScreenshotTaken(photo, callback)
        }
    }

    /**
     * A screenshot the user took shows over the 3D view, whose Share shares it and Cancel drops it; one taken for a
     * sent project goes to the callback waiting for it.
     */
    fun onScreenshotTaken(file: File) {
        screenshotFile = file
        state = State.IDLE
        val callback = pendingCallback
        if (callback == null) {
            (ConfigurationFactory.activity as? FragmentActivity)?.supportFragmentManager?.fragments
                ?.firstNotNullOfOrNull { it as? ConfiguratorView }?.requestDeferredAction()
        } else {
            pendingCallback = null
            notifyListeners(file, callback)
        }
    }
}

/** Follows whether the scene is in screenshot mode. */
class ScreenshotStateHandler(
    private val presenter: ScreenshotPresenter,
    private val kind: Int,
) : Consumer<Boolean> {
    override fun accept(inMode: Boolean) {
        presenter.inScreenshotMode = inMode
    }
}
