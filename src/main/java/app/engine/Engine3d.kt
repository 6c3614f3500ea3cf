package app.engine

import app.api2.ShadeSearchStates.SearchStatus
import com.badlogic.gdx.math.Vector3
import geometry.FloatPair
import geometry.ScrollMode
import java.io.File
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The 3D view as the configurator sees it: whether its renderer is ready and at what size, the
 * clicks made on it, and what its scene reports (selection, AR tracking, points of interest,
 * failures). The view and the engine feed these as they change.
 */
object Engine3d {
    private val renderer = Renderer()
    private val input = Input()
    private val scene = Scene()

    fun renderer(): Renderer = renderer

    fun input(): Input = input

    fun scene(): Scene = scene

    /** The screens that take the photos the scene asks for (the camera screen, while attached). */
    private val photoHandlers = java.util.concurrent.CopyOnWriteArraySet<actions.PhotoActionHandler>()

    fun register(listener: Any) {
        if (listener is actions.PhotoActionHandler) photoHandlers.add(listener)
    }

    fun unregister(listener: Any) {
        photoHandlers.remove(listener)
    }

    class Renderer {
        @Volatile private var initialized = false
        @Volatile private var size = Pair(0, 0)

        fun isInitialized() = initialized

        /** Width and height of the surface, in pixels. */
        fun screenSize(): Pair<Int, Int> = size

        fun onSurfaceChanged(width: Int, height: Int) {
            size = Pair(width, height)
            initialized = true
        }

        fun onSurfaceDestroyed() {
            initialized = false
        }
    }

    /**
     * A click on the 3D view at screen coordinates; byUser is false for clicks made by code, and
     * hitObject is false when nothing of the scene was under it.
     */
    data class Click(val x: Float, val y: Float, val byUser: Boolean, val hitObject: Boolean)

    class Input {
        private val clicks = MutableSharedFlow<Click>(extraBufferCapacity = 16)

        fun clicks(): SharedFlow<Click> = clicks

        fun onClick(click: Click) {
            clicks.tryEmit(click)
        }
    }

    class Scene {
        /** The accessory selected, as (configuration instance id, relationship id); nulls when none. */
        val accessorySelections = MutableSharedFlow<Pair<Long?, Long?>>(extraBufferCapacity = 16)

        /** How far AR is in finding a surface. */
        val trackingStatus = MutableSharedFlow<SearchStatus>(extraBufferCapacity = 16)

        /** Instance ids of the configurations whose configuration point was clicked. */
        val poicClicks = MutableSharedFlow<Long>(extraBufferCapacity = 16)

        /** Whether configuration points can be shown. */
        val poicAvailable = MutableSharedFlow<Boolean>(extraBufferCapacity = 16)

        /** Whether information points can be shown. */
        val poiiAvailable = MutableSharedFlow<Boolean>(extraBufferCapacity = 16)

        /** Failures of the engine. */
        val errors = MutableSharedFlow<Throwable>(extraBufferCapacity = 16)

        private val photo = Photo()

        fun photo(): Photo = photo
    }

    /** The white page capture's draft: its photo and the parameters of the camera that took it. */
    class Draft {
        var mainPhoto: String? = null
        val maxCameraResolution = ScrollMode(0, 0)
        val focalLength = FloatPair(0f, 0f)
        val sensorSize = FloatPair(0f, 0f)
        /** Gravity and rotation rate the device sensors gave when the photo was taken. */
        val gravity = Vector3()
        val gyroscope = Vector3()
    }

    /**
     * The photo of a white page capture, taken with the device camera: [capture] asks the camera screen for a photo,
     * [savePhoto] fills the capture's [draft] with the photo file and the camera parameters.
     */
    class Photo {
        /** The draft, each time a photo fills it. */
        val drafts = MutableSharedFlow<Draft>(extraBufferCapacity = 1)

        val draft = Draft()

        fun capture() {
            photoHandlers.forEach { it.onAction(actions.PhotoActionHandler.Action.WHITEPAGE_TAKE_PHOTO) }
        }

        fun savePhoto(photo: File, maxResolution: ScrollMode, focalLength: FloatPair, sensorSize: FloatPair) {
            draft.mainPhoto = photo.absolutePath
            draft.maxCameraResolution.set(maxResolution)
            draft.focalLength.set(focalLength)
            draft.sensorSize.set(sensorSize)
            drafts.tryEmit(draft)
        }
    }
}
