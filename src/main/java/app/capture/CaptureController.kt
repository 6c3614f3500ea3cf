package app.capture

import app.command.EditorCommand
import app.command.PixmapLoadCommand
import app.editor.WhitePageScene
import com.badlogic.gdx.Gdx
import app.configurator.listeners.InputListener.ConfiguratorInput
import app.configurator2.ConfiguratorController
import app.configurator2.ControllerBase
import app.visualization.Visualization3dApplication
import app.configurator.AppContext
import app.configurator.controller.AdvanceWhitePageEditionStep
import app.generic.ResultCallback
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.math.Vector2
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.BaseCapture
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.UserCapture
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.WhitePageCapture
import app.engine.Engine3d
import com.talrerel.quadenix.core.model.enums.project.EnvironmentType
import java.io.File
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/** The editors of the photo captures, as the configurator hands them to its screens. */
interface CaptureEditors {
    val lineEditor: CaptureController.LineEditor
    val maskEditor: CaptureController.MaskEditor
    val textEditor: CaptureController.WhitePageEditor
    val eraser: CaptureController.Eraser
}

/**
 * Captures of the room: photos taken in AR, and the editors that work on a frozen photo (its
 * lines, its mask, its white page outline, the eraser). The engine hands its results to the
 * flows below.
 */
class CaptureController : ControllerBase(), CaptureEditors {
    override val lineEditor = LineEditor()
    override val maskEditor = MaskEditor()
    override val textEditor = WhitePageEditor()
    override val eraser = Eraser()

    /** The photos taken in AR, with their camera pose. */
    val captures = MutableSharedFlow<UserCapture>(extraBufferCapacity = 4)

    /** True from a capture request until its photo arrives. */
    var isCapturing = false

    /** True while AR tracks the room, when a photo can be taken. */
    var isTracking = false

    override fun attach(controller: ConfiguratorController) {
        super.attach(controller)
        lineEditor.attach(controller)
        maskEditor.attach(controller)
        textEditor.attach(controller)
        eraser.attach(controller)
    }

    override fun release() {
        lineEditor.release()
        maskEditor.release()
        textEditor.release()
        eraser.release()
        isCapturing = false
        super.release()
    }

    /** Redraws the panel, whose capture button follows the tracking. */
    fun refreshTracking() {
        controller?.toolbox?.refreshDisplay()
    }

    /** Hands each photo taken in AR to the scene, which adds it to the project's captures. */
    suspend fun startAr() {
        captures.collect { capture ->
            isCapturing = false
            controller?.data()?.notifyCaptureSelection(capture)
        }
    }

    /** Draws lines on a frozen photo. The engine gives the lines, serialized, once validated. */
    class LineEditor : ControllerBase() {
        val results = MutableSharedFlow<String>(extraBufferCapacity = 1)

        /** Whether lines are drawn. */
        val state = MutableStateFlow(false)

        fun clearResult() {
            EditorCommand(4)
        }

        fun onInput(input: ConfiguratorInput) {
            when (input) {
                ConfiguratorInput.LINE_EDITOR_BEGIN -> controller?.switchMode(Mode3d.LINE_EDITOR)
                ConfiguratorInput.LINE_EDITOR_CLEAR -> clearResult()
                ConfiguratorInput.LINE_EDITOR_VALIDATE_RESULT -> EditorCommand(5)
                else -> throw IllegalArgumentException("Unsupported input for the line editor : $input")
            }
        }
    }

    /** Paints the mask of a frozen photo. The engine gives the mask, serialized, once validated. */
    class MaskEditor : ControllerBase() {
        val results = MutableSharedFlow<String>(extraBufferCapacity = 1)

        /** Whether something is painted. */
        val state = MutableStateFlow(false)
    }

    /**
     * Erases furniture of the room from a frozen photo. The photo is copied to [tempFile] while
     * erasing; [resetCapture] asks for the original photo back.
     */
    class Eraser : ControllerBase() {
        var tempFile: File? = null
        var resetCapture = false
        var capture: BaseCapture? = null

        /** True while the native eraser works on the photo. */
        var isProcessing = false

        /** The photo the native eraser wrote becomes the edited copy. */
        fun onOutputReady(output: File) {
            tempFile = output
        }

        /** Leaving the eraser goes back to the frozen photo. */
        fun handleBack() {
            cancel()
        }

        fun onInput(input: ConfiguratorInput) {
            when (input) {
                ConfiguratorInput.ERASER_FIX_BEGIN -> {
                    val current = controller?.data()?.projectState?.project?.environment()?.currentBaseCapture()
                    capture = current
                    resetCapture = false
                    val photo = current?.photoToDisplay()
                    tempFile = photo?.let { File(it).copyTo(File.createTempFile("eraser", ".jpg"), true) }
                    controller?.switchMode(Mode3d.ERASER)
                }
                ConfiguratorInput.ERASER_FIX_RESET -> resetCapture = true
                ConfiguratorInput.ERASER_FIX_APPLY, ConfiguratorInput.ERASER_FIX_VALIDATE -> {
                    val edited = tempFile
                    val target = capture
                    if (edited != null && target != null) {
                        target.setPhoto(edited.absolutePath)
                    }
                    finish()
                }
                ConfiguratorInput.ERASER_FIX_CANCEL -> cancel()
                else -> throw IllegalArgumentException("Unsupported input for the eraser : $input")
            }
        }

        private fun cancel() {
            tempFile?.delete()
            finish()
        }

        private fun finish() {
            tempFile = null
            capture = null
            resetCapture = false
            controller?.switchMode(Mode3d.FREEZE)
        }
    }

    /**
     * Outlines the walls of a room on a white page photo, step by step. The engine gives the
     * clicks on the photo and the outline after each change.
     */
    class WhitePageEditor : ControllerBase() {
        var session: Session? = null
        var paused = false
        val outline = ArrayList<Vector2>()

        class Step {
            var done = false
        }

        class State(stepCount: Int) {
            var cancelled = false
            /** The step being done; -1 before the first. */
            var currentIndex = -1
            val steps = List(stepCount) { Step() }
        }

        class Session(val capture: WhitePageCapture?) {
            val state = State(STEP_COUNT)
            var processing = false
        }

        /** Loads [capture]'s photo in the editor and starts a session on it: the 3D view shows the white page scene, its photo this one. */
        fun load(capture: WhitePageCapture) {
            session = Session(capture)
            outline.clear()
            val photo = capture.photoToDisplay()
            // A command queues itself when made: made on the 3D view's thread, it is whole when that thread runs it.
            Gdx.app.postRunnable {
                val pixmap = photo?.let { Pixmap(FileHandle(it)) }
                Visualization3dApplication.showScene(WhitePageScene.KEY)
                val command = PixmapLoadCommand(2)
                command.texturePath = photo
                pixmap?.let { command.setPixmap(it) }
            }
        }

        fun stopProcessing() {
            session?.processing = false
        }

        /** A click while no step runs starts the first one. */
        fun onClick(point: Vector2) {
            val state = session?.state ?: return
            if (!paused && state.currentIndex == -1) {
                state.currentIndex = 0
            }
        }

        fun onPathChanged(path: List<Vector2>) {
            outline.clear()
            outline.addAll(path)
        }

        /** Back cancels a running session; true when it did. */
        fun handleBack(): Boolean {
            val current = session ?: return false
            current.state.cancelled = true
            session = null
            return true
        }

        /** True when the input was for the white page editor and it took it. */
        fun onInput(input: ConfiguratorInput): Boolean =
            when (input) {
                ConfiguratorInput.WHITEPAGE_BEGIN -> {
                    session = Session(null)
                    controller?.switchMode(Mode3d.WHITEPAGE_EDITOR)
                    true
                }
                ConfiguratorInput.WHITEPAGE_CANCEL -> handleBack()
                ConfiguratorInput.WHITEPAGE_OPEN_CAMERA -> controller?.switchMode(Mode3d.WHITEPAGE_CAMERA) ?: false
                ConfiguratorInput.WHITEPAGE_TAKE_PHOTO -> controller?.let { takePhoto(it) } != null
                ConfiguratorInput.WHITEPAGE_VALIDATE -> {
                    val current = session
                    val state = current?.state
                    if (state != null && state.currentIndex >= 0) {
                        state.steps[state.currentIndex].done = true
                        state.currentIndex = if (state.currentIndex + 1 < state.steps.size) state.currentIndex + 1 else -1
                        // A step validated: the user's state leaves the editor's first step for its second.
                        post(AdvanceWhitePageEditionStep)
                        // The last step validated: the photo is the room of a new project, shown in its environment's mode.
                        val capture = current.capture
                        val configurator = controller
                        if (state.currentIndex == -1 && capture != null && configurator != null) {
                            AppContext.instance.getProjectOperations().createFromWhitePageCapture(
                                configurator.data().projectState, capture,
                                ResultCallback { configurator.switchMode(it.environment().type().required3dMode()) },
                            )
                        }
                        true
                    } else {
                        false
                    }
                }
                else -> false
            }

        /**
         * Asks the camera for a photo; its draft becomes the photo of the project's white page draft,
         * shown in the white page editor.
         */
        private fun takePhoto(controller: ConfiguratorController) {
            val photo = Engine3d.scene().photo()
            // Waits from now: the camera may hand the photo back before this returns.
            controller.tasks.setAndLaunch(ConfiguratorController.SubscriptionKey.USER_CAPTURE, Dispatchers.Main.immediate) {
                val draft = photo.drafts.first()
                val capture = WhitePageCapture(0, Date())
                capture.setPhoto(draft.mainPhoto)
                val environment = controller.data().projectState.project.environment()
                environment.whitePageDraft().set(capture)
                environment.setType(EnvironmentType.WHITEPAGE_DRAFT)
                controller.switchMode(Mode3d.WHITEPAGE_EDITOR)
                post(WhitePageOp(capture))
            }
            photo.capture()
        }

        companion object {
            /** Floor, walls, then ceiling. */
            const val STEP_COUNT = 3
        }
    }
}
