package app.capture

import app.command.EditorCommand
import app.command.EditorCommand2
import app.configurator2.ConfiguratorController
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.WhitePageCapture

// Operations the configurator posts to its capture editors; each runs with the controller.

/** The 3D view is shown again: the capture button follows the tracking. */
class CaptureDisplayedOp(private val capture: CaptureController) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) = capture.refreshTracking()
}

/** Asks the engine for a photo with its camera pose, which arrives in [CaptureController.captures]. */
class StartCaptureOp(private val capture: CaptureController) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        capture.isCapturing = true
        EditorCommand(0)
    }
}

/** Asks the engine for the painted mask. */
class ValidateDrawingOp : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        EditorCommand(1)
    }

    companion object {
        @JvmField
        val INSTANCE = ValidateDrawingOp()
    }
}

/** Asks the engine for the up direction set in the verticality editor. */
class ValidateVerticalityOp : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        EditorCommand2(3)
    }

    companion object {
        @JvmField
        val INSTANCE = ValidateVerticalityOp()
    }
}

/** Clears the verticality editor's edit. */
class ResetVerticalityOp : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        EditorCommand2(0)
    }

    companion object {
        @JvmField
        val INSTANCE = ResetVerticalityOp()
    }
}

class WhitePageOp(private val capture: WhitePageCapture) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) = controller.captureController.textEditor.load(capture)
}

class WhitePagePauseOp(private val editor: CaptureController.WhitePageEditor) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        editor.paused = true
    }
}

class WhitePageResumeOp(private val editor: CaptureController.WhitePageEditor) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        editor.paused = false
    }
}
