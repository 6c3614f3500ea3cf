package com.talrerel.quadenix.android.util.camera

import android.Manifest
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import androidx.annotation.RequiresPermission
import com.google.android.gms.vision.CameraSource
import java.io.IOException

/**
 * Shows a camera source's preview in a SurfaceView. The source is started once both a start was
 * asked and the surface exists, whichever comes last. The preview fills the view, keeping the
 * camera's proportions; what overflows is cut.
 */
class CameraSourcePreview(context: Context, attrs: AttributeSet) : ViewGroup(context, attrs) {
    private val surfaceView = SurfaceView(context)
    private var startRequested = false
    private var surfaceAvailable = false
    private var cameraSource: CameraSource? = null

    init {
        surfaceView.holder.addCallback(SurfaceCallback())
        addView(surfaceView)
    }

    /**
     * A null source stops the current one.
     */
    @RequiresPermission(Manifest.permission.CAMERA)
    @Throws(IOException::class, SecurityException::class)
    fun start(cameraSource: CameraSource?) {
        if (cameraSource == null) {
            stop()
        }
        this.cameraSource = cameraSource
        if (cameraSource != null) {
            startRequested = true
            startIfReady()
        }
    }

    fun stop() {
        cameraSource?.stop()
    }

    fun release() {
        cameraSource?.release()
        cameraSource = null
    }

    @Throws(IOException::class, SecurityException::class)
    private fun startIfReady() {
        if (startRequested && surfaceAvailable) {
            cameraSource?.start(surfaceView.holder)
            startRequested = false
            // The preview size is known once started.
            requestLayout()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val viewWidth = right - left
        val viewHeight = bottom - top
        var previewWidth = 320
        var previewHeight = 240
        cameraSource?.previewSize?.let {
            previewWidth = it.width
            previewHeight = it.height
        }
        // The camera's size is given in landscape: swap it in portrait.
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val swap = previewWidth
            previewWidth = previewHeight
            previewHeight = swap
        }
        // Scale to fill the view, then center the overflowing side.
        val widthRatio = viewWidth.toFloat() / previewWidth
        val heightRatio = viewHeight.toFloat() / previewHeight
        val childWidth: Int
        val childHeight: Int
        if (widthRatio > heightRatio) {
            childWidth = viewWidth
            childHeight = (previewHeight * widthRatio).toInt()
        } else {
            childWidth = (previewWidth * heightRatio).toInt()
            childHeight = viewHeight
        }
        val offsetX = (viewWidth - childWidth) / 2
        val offsetY = (viewHeight - childHeight) / 2
        for (i in 0 until childCount) {
            getChildAt(i).layout(offsetX, offsetY, offsetX + childWidth, offsetY + childHeight)
        }
    }

    private inner class SurfaceCallback : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            surfaceAvailable = true
            try {
                startIfReady()
            } catch (e: IOException) {
                // The camera could not be opened: the preview stays empty.
            } catch (e: SecurityException) {
                // No camera permission: the preview stays empty.
            }
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            surfaceAvailable = false
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
    }
}
