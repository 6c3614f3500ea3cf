/*
 * Hosts the camera screen. It inflates a layout with an auto-fitting texture view, opens the
 * camera once that view's surface is ready and closes it on pause. Camera-specific work is left to
 * abstract open, release, rotation and capture methods that a subclass implements. A one-permit
 * semaphore orders opening and closing. The subclass's openCamera must end with storeCameraParams,
 * which releases the permit and records the values savePhoto later passes on. Between onResume and
 * onPause an orientation listener calls onRotationChanged when the display rotation changes.
 */
package com.talrerel.quadenix.android.activities.fragments.camera

import actions.PhotoActionHandler
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.AutoFitTextureView
import app.configurator.AppContext
import errors.ErrorBuilder
import geometry.FloatPair
import geometry.ScrollMode
import java.io.File
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import app.ui2.ActivityWrapper
import util.createTempFile

abstract class _CameraFragmentBase : BaseFragment<_CameraFragmentBase.CameraViewHolder>(), PhotoActionHandler {
    private var orientationListener: OrientationEventListener? = null

    /**
     * The texture view is looked up on first access and reused afterwards; restoreState keeps no
     * state.
     */
    class CameraViewHolder(view: View) : ActivityWrapper(view) {
        val textureView: AutoFitTextureView
                by lazy { findView(R.id.fragment_camera_texture) as AutoFitTextureView }

        override fun restoreState(savedInstanceState: Bundle?) {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_camera, container, false)
        initViews(v, savedInstanceState)
        return v
    }

    override fun createViewHolder(rootView: View): CameraViewHolder = CameraViewHolder(rootView)

    /**
     * Only the take-photo action is handled; any other action, or null, is ignored.
     */
    override fun onAction(action: PhotoActionHandler.Action?) {
        when (action) {
            PhotoActionHandler.Action.WHITEPAGE_TAKE_PHOTO -> takePicture(createTempFile(requireContext(), "temporary_picture.jpg"))
            else -> {
            }
        }
    }

    /**
     * Set only after openCamera returns normally; closeCamera releases the camera only while it is
     * true.
     */
    private var cameraOpened = false
    /**
     * Single permit. It is taken in openCameraSafely and released by storeCameraParams once
     * openCamera finishes, or by openCameraSafely when openCamera throws. closeCamera waits for it, so a close cannot interleave with an open in
     * progress.
     */
    private val cameraLock = Semaphore(1)
    /**
     * Waits up to 2500 ms for the permit, and a timeout throws RuntimeException to the caller.
     * When openCamera succeeds, the permit has already come back through storeCameraParams. When
     * it throws, the inner catch returns the permit before rethrowing. An interrupted wait and an
     * IOException are reported as a no-camera error rather than propagated, and cameraOpened then
     * stays false.
     */
    private fun openCameraSafely(width: Int, height: Int) {
        try {
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) throw RuntimeException("Time out waiting to lock camera opening.")
            try {
                openCamera(width, height)
            } catch (t: Throwable) {
                cameraLock.release()
                throw t
            }
            cameraOpened = true
        } catch (e: InterruptedException) {
            AppContext.component.errorReporter().report(
                ErrorBuilder.factory.build(e).apply { setMessage(getString(R.string.error_no_camera)) }.error
            )
        } catch (e: java.io.IOException) {
            // The preview could not be attached: the opened camera is freed and the error reported.
            releaseCamera()
            AppContext.component.errorReporter().report(
                ErrorBuilder.factory.build(e).apply { setMessage(getString(R.string.error_no_camera)) }.error
            )
        }
    }

    /**
     * Blocks without a timeout until no opening holds the permit, then releases the camera only if
     * it was opened and resets the flag.
     */
    fun closeCamera() {
        try {
            cameraLock.acquire()
            if (cameraOpened) {
                releaseCamera()
            }
            cameraOpened = false
        } catch (e: InterruptedException) {
            throw RuntimeException("Interrupted while trying to lock camera closing.", e)
        } finally {
            cameraLock.release()
        }
    }

    abstract fun openCamera(width: Int, height: Int)
    abstract fun releaseCamera()
    abstract fun onSurfaceSizeChanged(width: Int, height: Int)
    abstract fun onRotationChanged(rotation: Int)

    abstract fun takePicture(file: File)

    /**
     * Used when the texture is not yet available in onResume: the first available surface opens
     * the camera with its size. Returning true from onSurfaceTextureDestroyed lets the TextureView
     * release the SurfaceTexture itself.
     */
    private val surfaceListener = object : TextureView.SurfaceTextureListener {

        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) = openCameraSafely(width, height)

        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) = onSurfaceSizeChanged(width, height)

        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean = true

        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) = Unit
    }

    /**
     * Filled by storeCameraParams and handed to the photo scene by savePhoto; before the first
     * open they hold zeros.
     */
    private val maxResolution = ScrollMode(0, 0)
    private val focalLength = FloatPair(0f, 0f)
    private val sensorSize = FloatPair(0f, 0f)

    fun storeCameraParams(maxResolution: ScrollMode, focalLength: FloatPair, sensorSize: FloatPair) {
        // releases the lock taken when opening the camera
        cameraLock.release()
        this.maxResolution.set(maxResolution)
        this.focalLength.set(focalLength)
        this.sensorSize.set(sensorSize)
    }

    /**
     * Both this and savePhoto return early while the configurator is not ready.
     */
    fun notifyCaptureReady() {
        if (!AppContext.component.configurator().isReady()) return
        AppContext.component.app.scene().photo().capture()
    }

    /**
     * Passes the values stored at the last camera open along with the photo file.
     */
    fun savePhoto(photo: File) {
        if (!AppContext.component.configurator().isReady()) return
        AppContext.component.app.scene().photo().savePhoto(photo, maxResolution, focalLength, sensorSize)
    }

    /**
     * Registration here pairs with unregister in onDetach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        AppContext.component.app.register(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Device orientation in degrees is split into 90 degree bins, so 85 is bin 0 and 95 is bin
        // 1. The unknown-orientation value -1 divides to bin 0.
        orientationListener = object : OrientationEventListener(
            context,
            SensorManager.SENSOR_DELAY_NORMAL
        ) {
            private val step = 90
            private var lastOrientationBin = -1
            private var lastDisplayRotation = -1
            // Compares the display rotation with the last one seen and records it; returns true
            // only when it changed.
            private fun rotationChanged(): Boolean {
                val newRotation = requireActivity().let {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        it.display
                    } else {
                        @Suppress("DEPRECATION")
                        it.windowManager.defaultDisplay
                    }
                }?.rotation ?: Surface.ROTATION_0
                if (newRotation != lastDisplayRotation) {
                    lastDisplayRotation = newRotation
                    return true
                }
                return false
            }
            override fun onOrientationChanged(orientation: Int) {
                // Callbacks arriving while the fragment is not attached are ignored, since the
                // rotation lookup needs the activity.
                if (activity == null || !isAdded)    return
                // The first callback only records the bin and the current rotation as a baseline,
                // without notifying.
                if (lastOrientationBin == -1) {
                    lastOrientationBin = orientation / this.step
                    rotationChanged()
                } else {
                    val newOrientationBin = orientation / step
                    // A bin change notifies only once the display itself has rotated. Until then
                    // lastOrientationBin stays unchanged, so the check repeats on every later
                    // callback in the new bin. Tilting from 80 to 100 degrees fires nothing while
                    // the display stays at ROTATION_0.
                    if (newOrientationBin != lastOrientationBin) {
                        if (rotationChanged()) {
                            lastOrientationBin = orientation / this.step
                            onRotationChanged(requireActivity().let {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    it.display
                                } else {
                                    @Suppress("DEPRECATION")
                                    it.windowManager.defaultDisplay
                                }
                            }?.rotation ?: Surface.ROTATION_0)
                        }
                    }
                }
            }
        }
    }

    /**
     * If the texture is already available, the camera opens at once; otherwise opening waits for
     * surfaceListener.
     */
    override fun onResume() {
        super.onResume()
        orientationListener!!.enable()
        withCameraView {
            if (textureView.isAvailable) {
                openCameraSafely(textureView.width, textureView.height)
            } else {
                textureView.surfaceTextureListener = surfaceListener
            }
        }
    }

    /**
     * The listener is disabled before the camera closes, and the camera is closed before the
     * superclass pause runs.
     */
    override fun onPause() {
        orientationListener!!.disable()
        closeCamera()
        super.onPause()
    }

    /**
     * The listener built in onCreate is dropped here; onResume and onPause dereference it with !!.
     */
    override fun onDestroy() {
        orientationListener = null
        super.onDestroy()
    }

    override fun onDetach() {
        AppContext.component.app.unregister(this)
        super.onDetach()
    }
}
