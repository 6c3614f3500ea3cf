package app.visualization

import android.os.Handler
import android.os.Looper
import app.GameContext
import app.InputHandler
import app.api2.RenderSink
import app.command.PointCloudCommand
import app.render.lighting.ImageBasedLightingFeature
import app.configurator.AppContext
import app.commands.CommandQueue
import app.engine.Engine3d
import app.scene5.RenderSignals
import app.configurator.listeners.SceneEndListener
import app.editor.EditorScene
import app.editor.LineEditorScene
import app.scene5.SceneCleaner
import app.poi.ResetHandler
import app.scene5.SceneController
import app.scene7.SceneManager
import app.scenecamera.CameraRig
import camera.Camera
import com.badlogic.gdx.ApplicationListener
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.PixmapIO
import com.talrerel.quadenix.android.TalrerelApplication
import app.modules.lookup.ModuleLookup
import app.modules.screenshot.ScreenshotModule
import com.badlogic.gdx.math.Rectangle
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import ecs.ServiceLocator
import events.Events
import furniture.RoomModel
import input.EventBus
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import java.util.function.Consumer
import kotlin.math.abs
import render.OverlayRenderer
import store.ArrayStore

/**
 * The configurator's 3D view as libGDX runs it: once its surface is made it builds the engine's
 * scene (the scene manager's services, the cameras, the scene controller the commands act on); at
 * each size it sizes the renderer, the buffers and the cameras; each frame it runs the commands the
 * configurator queued, steps the render stages and draws the scene. Its touches go through the
 * scene's input channels; one released where it went down is a tap, which picks in the scene.
 */
class Visualization3dApplication : ApplicationListener, SceneEndListener {
    private lateinit var rig: CameraRig
    private lateinit var view: Camera
    private var displayed = false
    /** The mode the configurator set the displayed view up for. */
    var mode: Mode3d? = null
        private set

    /** The scene the configurator's commands load furnitures into. */
    lateinit var scene: SceneController
        private set

    /** How many commands at the queue's head the main thread counted whole, -1 while a count is asked for (see [render]). */
    private val whole = AtomicInteger(0)
    private val main = Handler(Looper.getMainLooper())

    private var touch: EventBus.TouchEvent? = null
    private val touchDown = Consumer<EventBus.TouchEvent> { touch = it }
    private val tap = Consumer<EventBus.TouchEvent> { up ->
        touch?.takeIf { abs(it.x - up.x) + abs(it.y - up.y) <= TAP_SLOP }
            ?.let { Events.pick.dispatch(Events.PickEvent(up.x.toFloat(), up.y.toFloat())) }
    }

    override fun create() {
        // The engine's registry: the services and passes the scene is made of.
        GameContext()
        SceneManager.getInstance()
        rig = CameraRig()
        view = Camera(rig.camera)
        // No texture is shown at the top right of the view (the scene's optional label).
        scene = SceneController(rig, null, null, RoomModel.Callback { }, true)
        // The overlay draws nothing until the first scene hands it its renderer.
        ServiceLocator.get<OverlayRenderer>(OverlayRenderer.KEY).delegate = ArrayStore(0, null)
        // The first scene: the furniture under the image-based lighting, drawn in this view.
        showScene(ImageBasedLightingFeature.FEATURE_ID)
        // The scene's start: its pick listeners and movement handler are wired once.
        RenderSignals.frameStart.dispatch(null)
        Gdx.input.inputProcessor = InputHandler()
        EventBus.touchDown.add(touchDown)
        EventBus.touchUp.add(tap)
        current = this
        AppContext.mainController().addListener(this)
    }

    override fun onSceneDisplayed() = Unit

    /**
     * The configurator's mode changed: a photo editor's mode draws on the editor's own scene, switched to before the
     * editor's commands that find it (the photo to paint on) are queued.
     */
    override fun onSceneEnded() {
        EDITOR_SCENES[AppContext.mainController().data().mode3d]?.let { showScene(it) }
    }

    override fun resize(width: Int, height: Int) {
        Engine3d.renderer().onSurfaceChanged(width, height)
        RenderSignals.viewResized.dispatch(Rectangle(0f, 0f, width.toFloat(), height.toFloat()))
        // Once the view first has its size, the configurator is told that its 3D is displayed.
        if (!displayed) {
            displayed = true
            main.post {
                mode = AppContext.mainController().data().mode3d
                AppContext.mainController().on3DDisplayed(true)
            }
        }
    }

    /** The view is displayed again in [mode]: the configurator sets that mode up. */
    fun switchMode(mode: Mode3d) {
        this.mode = mode
        AppContext.mainController().on3DDisplayed(false)
    }

    /**
     * Each frame runs only the commands at the queue's head that were there when the main thread last counted them, between
     * two of its tasks: a command queues itself in its constructor and its maker, on the main thread, fills it afterwards,
     * so one counted there is whole. The next count is asked for once those have run (-1 while it is), so the commands
     * still run in the order they were queued and the main thread never waits for this one.
     */
    override fun render() {
        val queue = commands()
        var screenshot = false
        val count = whole.getAndSet(-1)
        if (count >= 0) {
            for (i in 0 until count) {
                val command = queue.poll() ?: break
                command.execute(scene)
                screenshot = screenshot || command.name == "CmdScreenshot"
            }
            main.post { whole.set(queue.size) }
        }
        RenderSignals.RenderStage.values().forEach { it.trigger() }
        SceneManager.drawScene(view, false)
        if (screenshot) saveScreenshot()
    }

    /** The frame just drawn, asked for by the screenshot command, is written as a PNG the screenshot module hands to the configurator. */
    private fun saveScreenshot() {
        val file = File(TalrerelApplication.application.cacheDir, "screenshot_${System.currentTimeMillis()}.png")
        val pixmap = Pixmap.createFromFrameBuffer(0, 0, Gdx.graphics.backBufferWidth, Gdx.graphics.backBufferHeight)
        PixmapIO.writePNG(FileHandle(file), pixmap)
        pixmap.dispose()
        (ModuleLookup.find(ScreenshotModule.KEY) as ScreenshotModule).screenshotResults.tryEmit(file)
    }

    override fun pause() = Engine3d.renderer().onSurfaceDestroyed()

    override fun resume() = Engine3d.renderer().screenSize().let { Engine3d.renderer().onSurfaceChanged(it.first, it.second) }

    override fun dispose() {
        // The scene's end: its controllers, queued commands and selection are dropped.
        AppContext.mainController().removeListener(this)
        EventBus.touchDown.remove(touchDown)
        EventBus.touchUp.remove(tap)
        RenderSignals.frameEnd.dispatch(null)
        // What ran for this scene's end leaves the signal (the next scene subscribes its own): its cleaner, else the next
        // end tears this scene down again, and the scene manager's reset, which each new manager subscribes again.
        RenderSignals.frameEnd.observers.filter { it is SceneCleaner && it.owner === scene || it === ResetHandler.INSTANCE_GROUP }
            .forEach { RenderSignals.frameEnd.unsubscribe(it) }
        Engine3d.renderer().onSurfaceDestroyed()
        SceneManager.dispose2()
        if (current === this) current = null
    }

    companion object {
        /** How far, in pixels, a touch may move between going down and up and still be a tap. */
        private const val TAP_SLOP = 20

        private fun commands() = CommandQueue.SingletonHolder.getInstance().queue

        /** The 3D view switches to the scene registered under [key]. */
        @JvmStatic
        fun showScene(key: Int) {
            PointCloudCommand(1).apply {
                index = key
                payload = RenderSink { Gdx.graphics.requestRendering() }
            }
        }

        /** The scenes of the photo editors' modes: the mask editor paints on EditorScene, the line editor draws on LineEditorScene. */
        private val EDITOR_SCENES = mapOf(Mode3d.MASK_EDITOR to EditorScene.KEY, Mode3d.LINE_EDITOR to LineEditorScene.KEY)

        /** The running 3D view, null while none is created. */
        @Volatile
        @JvmStatic
        var current: Visualization3dApplication? = null
            private set
    }
}
