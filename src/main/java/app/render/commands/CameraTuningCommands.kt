package app.render.commands

import app.commands.Command
import app.scene5.SceneController
import com.badlogic.gdx.math.Vector2

/**
 * Camera and scene values the configurator sets from its platform settings. The commands below
 * write them here when the render thread performs them; the camera and the scene read them.
 */
object RenderTuning {
    @Volatile var floorHeight = 0f
    @Volatile var shadowScale = 1f
    @Volatile var sceneScale = 1f
    @Volatile var zoom = 1f
    /** Nearest and farthest camera distances. */
    val cameraLimits = Vector2()
    /** Lowest and highest camera pitch, in degrees. */
    val rotationLimits = Vector2()
    /** Seconds before the demo rotation starts, and seconds for one full turn. */
    @Volatile var demoDelay = 0f
    @Volatile var demoTurnDuration = 0f
}

/** Mode 0 sets the floor height, 1 the shadow scale and any other mode the scene scale. */
class FloatCommand(val mode: Int) : Command() {
    var value = 0f

    init {
        name =
            when (mode) {
                0 -> "CmdSetFloorHeight"
                1 -> "CmdSetShadowScale"
                else -> "CmdSetSceneScale"
            }
    }

    override fun perform(sceneController: SceneController) {
        when (mode) {
            0 -> RenderTuning.floorHeight = value
            1 -> RenderTuning.shadowScale = value
            else -> RenderTuning.sceneScale = value
        }
    }

    override fun rollback(sceneController: SceneController) {}
}

class ZoomCommand : Command() {
    var value = 1f

    init {
        name = "CmdSetZoom"
    }

    override fun perform(sceneController: SceneController) {
        RenderTuning.zoom = value
    }

    override fun rollback(sceneController: SceneController) {}
}

class CameraLimitsCommand : Command() {
    var limits = Vector2()

    init {
        name = "CmdSetCameraLimits"
    }

    override fun perform(sceneController: SceneController) {
        RenderTuning.cameraLimits.set(limits)
    }

    override fun rollback(sceneController: SceneController) {}
}

/** Mode 0 sets the camera rotation limits. */
class VectorCommand(val mode: Int) : Command() {
    var value = Vector2()

    init {
        name = "CmdSetRotationLimits"
    }

    override fun perform(sceneController: SceneController) {
        RenderTuning.rotationLimits.set(value)
    }

    override fun rollback(sceneController: SceneController) {}
}

class DemoRotationCommand : Command() {
    var delay = 0f
    var turnDuration = 0f

    init {
        name = "CmdDemoRotation"
    }

    override fun perform(sceneController: SceneController) {
        RenderTuning.demoDelay = delay
        RenderTuning.demoTurnDuration = turnDuration
    }

    override fun rollback(sceneController: SceneController) {}
}
