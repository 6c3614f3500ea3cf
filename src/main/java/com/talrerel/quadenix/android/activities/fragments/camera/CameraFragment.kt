/*
 * Drives the legacy android.hardware.Camera API for the first back-facing camera. openCamera picks
 * the capture and preview sizes and the focus and antibanding modes, and derives the sensor's
 * physical size from the focal length and view angles. It then binds the preview to the holder's
 * texture view and starts it. setDisplayRotation turns the display rotation into a preview
 * orientation, both on open and whenever onRotationChanged stops and restarts the preview.
 * openCamera must end with storeCameraParams, which hands the chosen values to the base class and
 * frees the lock held during opening.
 */
package com.talrerel.quadenix.android.activities.fragments.camera

import android.graphics.Point
import android.hardware.Camera
import android.os.Build
import android.view.Surface
import geometry.FloatPair
import geometry.ScrollMode
import java.io.File
import kotlin.math.abs
import kotlin.math.tan
import photo.PhotoCallback

class CameraFragment : _CameraFragmentBase() {
    private var camera: Camera? = null
    /**
     * Info of the opened camera; its orientation, the sensor's mounting angle, feeds
     * setDisplayRotation.
     */
    private var cameraInfo: Camera.CameraInfo? = null
    private var displayOrientation = 0

    /**
     * Stops the preview before releasing; both calls require openCamera to have set camera first.
     */
    override fun releaseCamera() {
        camera!!.stopPreview()
        camera!!.release()
    }

    /**
     * The preview is stopped around the orientation change and restarted afterwards; nothing
     * happens while camera is null.
     */
    override fun onRotationChanged(rotation: Int) {
        if (camera != null) {
            camera!!.stopPreview()
            setDisplayRotation(rotation)
            camera!!.startPreview()
        }
    }

    override fun openCamera(width: Int, height: Int) {
        val cameraCount = Camera.getNumberOfCameras()
        camera = null
        cameraInfo = null
        val tempCameraInfo = Camera.CameraInfo()
        var i = 0
        // Opens the first back-facing camera in index order; the loop breaks right after the
        // match, so tempCameraInfo still holds that camera's info when it is kept.
        while (i < cameraCount) {
            Camera.getCameraInfo(i, tempCameraInfo)
            if (tempCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                camera = Camera.open(i)
                cameraInfo = tempCameraInfo
                break
            }
            i++
        }
        // A device without a back-facing camera fails here; openCameraSafely then returns its lock
        // permit and lets the exception propagate.
        if (camera == null) {
            throw IllegalStateException("Could not find back camera !")
        }

        val screenSize: Point

        val activity = requireActivity()
        val size = Point()
        val wm = activity.getWindowManager()
        // Window size in pixels: window-metrics bounds on API 30 and later, the default display
        // size before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bounds = wm.currentWindowMetrics.bounds
            size.x = bounds.width()
            size.y = bounds.height()
        } else {
            activity.getWindowManager().getDefaultDisplay().getSize(size) // deprecated in api 30
        }
        screenSize = size

        val screenResolution = PictureResolution(screenSize.x, screenSize.y)
        var pictureSize = PictureResolution(camera!!.parameters.pictureSize)
        var bestResolution = PictureResolution(camera!!.parameters.pictureSize)

        for (resolution in camera!!.parameters.supportedPictureSizes) {
            val candidate = PictureResolution(resolution)
            if (candidate.fitsScreen()) {
                val occupancyCandidate = abs(candidate.aspectRatio - screenResolution.aspectRatio)
                val occupancyCurrent = abs(pictureSize.aspectRatio - screenResolution.aspectRatio)
                if (occupancyCandidate < occupancyCurrent || (occupancyCandidate.compareTo(occupancyCurrent) == 0 && candidate.area > pictureSize.area)) {
                    pictureSize = candidate
                }
            }

            // Tracks the supported picture size with the largest area, keeping the earlier entry
            // on ties; this size is set for capture and reported as the maximum resolution.
            if (candidate.area > bestResolution.area) {
                bestResolution = candidate
            }
        }

        val maxResolution = ScrollMode(bestResolution.width, bestResolution.height)

        // Preview selection aims at the chosen picture size, starting from the camera's current
        // preview size. A candidate must have a side of at least 1080. It wins if its aspect ratio
        // is closer to the picture's, or equally close with an area nearer the picture's. For a
        // 4000x3000 picture (1.333), a 1440x1080 preview beats 1920x1080 (1.778). If no candidate
        // qualifies, the current preview size is kept.
        var previewSize = PreviewResolution(bestResolution)
        var bestPreviewSize = PreviewResolution(camera!!.parameters.previewSize)
        for (preview in camera!!.parameters.supportedPreviewSizes) {
            val candidate = PreviewResolution(preview)
            if (candidate.fitsScreen()
                && (abs(candidate.aspectRatio - previewSize.aspectRatio) < abs(bestPreviewSize.aspectRatio - previewSize.aspectRatio) ||
                 (abs(candidate.aspectRatio - previewSize.aspectRatio).compareTo(abs(bestPreviewSize.aspectRatio - previewSize.aspectRatio)) == 0 &&
                        abs(candidate.area - previewSize.area).toFloat() < abs(bestPreviewSize.area - previewSize.area)))
            ) {
                bestPreviewSize = candidate
            }
        }

        // Settings are gathered on this Parameters object and take effect only at the
        // setParameters call below.
        val cameraParam = camera!!.parameters
        cameraParam.setPictureSize(bestResolution.width, bestResolution.height)
        // image capture

        val bestFocalLength = FloatPair(0f, 0f)
        val bestSensorSize = FloatPair(0f, 0f)
        var isPortrait = false
        // Every rotation sets the same preview size; the rotation only decides isPortrait, true
        // for 0 and 180, which later swaps the view's aspect ratio. A null display counts as
        // ROTATION_0.
        when (
            requireActivity().let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    it.display
                } else {
                    @Suppress("DEPRECATION")
                    it.windowManager.defaultDisplay
                }
            }?.rotation ?: Surface.ROTATION_0
        ) {
            Surface.ROTATION_0 /* portrait */ -> {
                cameraParam.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height)
                isPortrait = true
            }
            Surface.ROTATION_90 /* landscape */ -> {
                cameraParam.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height)
                isPortrait = false
            }
            Surface.ROTATION_180 /* portrait inverse */ -> {
                cameraParam.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height)
                isPortrait = true
            }
            Surface.ROTATION_270 /* landscape inverse */ -> {
                cameraParam.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height)
                isPortrait = false
            }
        }

        // Focus preference: continuous picture, then auto, then infinity; otherwise the current
        // mode stays.
        val modes = cameraParam.supportedFocusModes
        cameraParam.focusMode = when {
            modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) -> Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            modes.contains(Camera.Parameters.FOCUS_MODE_AUTO) -> Camera.Parameters.FOCUS_MODE_AUTO
            modes.contains(Camera.Parameters.FOCUS_MODE_INFINITY) -> Camera.Parameters.FOCUS_MODE_INFINITY
            else -> cameraParam.focusMode
        }
        // supportedAntibanding can be null, so comparing with true skips both a null list and a
        // missing auto mode.
        if (cameraParam.supportedAntibanding?.contains(Camera.Parameters.ANTIBANDING_AUTO) == true) {
            cameraParam.antibanding = Camera.Parameters.ANTIBANDING_AUTO
        }

        // Both components take the same single focal length, in millimetres.
        val width = cameraParam.focalLength
        val height = cameraParam.focalLength
        bestFocalLength.x = width
        bestFocalLength.y = height

        val horizontalAngle = Math.toRadians(cameraParam.horizontalViewAngle.toDouble()).toFloat() // to radians
        val verticalAngle = Math.toRadians(cameraParam.verticalViewAngle.toDouble()).toFloat()
        // Pinhole relation: sensor side = 2 * f * tan(angle / 2). For f = 4 mm and a 60 degree
        // horizontal view angle, width = 2 * 4 * tan(30°) ≈ 4.62 mm.
        val sWidth = 2f * bestFocalLength.x * tan(horizontalAngle / 2f)
        val sHeight = 2f * bestFocalLength.y * tan(verticalAngle / 2f)
        bestSensorSize.x = sWidth
        bestSensorSize.y = sHeight
        // Applies every setting above before the orientation is set and the preview is attached.
        camera!!.setParameters(cameraParam)
        setDisplayRotation(requireActivity().windowManager.defaultDisplay.rotation)

        withCameraView {
            // In portrait the preview's width and height are swapped, so the view's ratio follows
            // the rotated image.
            textureView.setAspectRatio(
                if (isPortrait) bestPreviewSize.height else bestPreviewSize.width,
                if (isPortrait) bestPreviewSize.width else bestPreviewSize.height
            )
            // An IOException here reaches openCameraSafely, which frees the camera and reports it.
            camera!!.setPreviewTexture(textureView.surfaceTexture)
        }

        camera!!.startPreview()
        // Must stay the last step. It releases the lock taken in openCameraSafely, and any
        // exception thrown before it leaves that release to openCameraSafely.
        storeCameraParams(maxResolution, bestFocalLength, bestSensorSize)
    }

    override fun takePicture(file: File) {
        // PhotoCallback is passed as the JPEG callback; no shutter or raw callback is used.
        camera!!.takePicture(null, null, PhotoCallback(this, file))
    }

    /**
     * Converts the Surface rotation constant to degrees, treating any other value as 0, and
     * subtracts it from the sensor orientation. For a sensor at 90: display 0 gives 90, display 90
     * gives 0, and display 270 gives (90 - 270 + 360) % 360 = 180. Needs camera and cameraInfo
     * from openCamera.
     */
    private fun setDisplayRotation(displayRotation: Int) {
        var degrees = 0
        when (displayRotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }
        displayOrientation = (cameraInfo!!.orientation - degrees + 360) % 360
        camera!!.setDisplayOrientation(displayOrientation)
    }

    /**
     * Surface size changes need no action here.
     */
    override fun onSurfaceSizeChanged(width: Int, height: Int) = Unit

    /**
     * aspectRatio is width divided by height, so landscape 1920x1080 gives 1.778 and portrait
     * sizes fall below 1. fitsScreen holds when either side reaches maxDimension: 1920x1080 fits,
     * 1280x720 does not.
     */
    private abstract class Resolution(val width: Int, val height: Int) {
        val aspectRatio: Float = width.toFloat() / height.toFloat()
        val area: Long = (width * height).toLong()

        abstract val maxDimension: Int

        fun fitsScreen() = width >= maxDimension || height >= maxDimension
    }

    /**
     * Both subclasses use the same 1080 threshold and differ only in the constructors they offer.
     */
    private class PictureResolution : Resolution {
        override val maxDimension = 1080

        constructor(cameraSize: Camera.Size) : super(cameraSize.width, cameraSize.height)
        constructor(width: Int, height: Int) : super(width, height)
    }

    private class PreviewResolution : Resolution {
        override val maxDimension = 1080

        constructor(cameraSize : Camera.Size) : super(cameraSize.width, cameraSize.height)
        constructor(other : Resolution) : super(other.width, other.height)
    }

}
