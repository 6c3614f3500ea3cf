/*
 * Shows a rear-camera barcode scanner. onAttach binds the barcodes controller from the host and
 * initializes it if it is inactive. onCreateView inflates and styles the layout, then builds a
 * CameraSource whose detector passes results through a MultiProcessor to the shared
 * BarcodeProcessor. The processor holds the controller from setUpCamera until onDestroy. Resume,
 * pause and destroy send camera operations through withView, which acts only while the view holder
 * is bound.
 */
package com.talrerel.quadenix.android.activities.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.camera.CameraSourcePreview
import com.talrerel.quadenix.android.util.views.TalrerelAnimatedView
import controllers.BarcodesController
import app.listeners.panel.Screen
import app.ui2.ActivityWrapper
import operations.PauseCamera
import operations.ReleaseCamera
import operations.ResumeCamera
import scanning.BarcodeProcessor
import app.ui.getFragmentString as localizedString

class BarCodeFragment internal constructor() :
    BaseFragment<BarCodeFragment.Holder>() {
    class Holder internal constructor(view: View) : ActivityWrapper(view) {
        val preview: CameraSourcePreview by lazy { find(R.id.fragment_barcode_preview) }
        val searchSight: TalrerelAnimatedView by lazy {
            find(
                R.id.fragment_barcode_search_sight
            )
        }
    }

    val processor = BarcodeProcessor()
    var barcodesController: BarcodesController? = null
    internal var cameraSource: CameraSource? = null

    private fun setUpCamera() {
        val context = requireContext().applicationContext
        // The controller is the one bound in onAttach, which runs before onCreateView.
        processor.controller = barcodesController
        val barcodeDetectorBuilder = CameraSource.Builder(
            context,
            BarcodeDetector.Builder(context)
                .build()
                .also {
                    it.setProcessor(
                        MultiProcessor.Builder(processor).build()
                    )
                }
                .also {
                    // A detector that isn't operational still gets a camera source; the user only
                    // sees a short generic error.
                    if (!it.isOperational) {
                        Toast.makeText(
                            activity,
                            localizedString(R.string.error_generic),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
        )
        // Releases any source built by an earlier view creation before replacing it.
        cameraSource?.release()
        cameraSource = barcodeDetectorBuilder
            .setFacing(CameraSource.CAMERA_FACING_BACK)
            .setAutoFocusEnabled(true)
            .build()
    }

    override fun createViewHolder(root: View): Holder {
        return Holder(root)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The double-bang throws if the host isn't a MessageView, since BaseFragment leaves
        // messageView null then. The cast throws if the binding returns another type.
        barcodesController =
            messageView!!.bindViewModel(Screen.NavigationEntry.BARCODES) as BarcodesController
        // Skipping init when the controller is active keeps a reattach from initializing it again.
        if (!barcodesController!!.isActive()) {
            barcodesController!!.init()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflateView(
            inflater,
            container,
            savedInstanceState,
            R.layout.fragment_barcode
        )
        withView { widget: Holder ->
            widget.preview.setBackgroundColor(Color.TRANSPARENT)
            widget.searchSight.setPainter(
                TalrerelAnimatedView.Painter(
                    widget.resources.getDimensionPixelSize(R.dimen.barcode_detection_sight_size),
                    widget.resources
                        .getDimensionPixelSize(R.dimen.barcode_detection_sight_thickness)
                )
            )
            // Runs inside withView, so the camera is built only once inflateView has bound the
            // holder.
            setUpCamera()
        }
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unhooked before the release so that no late detection reaches the controller.
        processor.controller = null
        withView(
            ReleaseCamera()
        )
    }

    override fun onDetach() {
        super.onDetach()
        barcodesController = null
    }

    override fun onPause() {
        super.onPause()
        withView(
            PauseCamera()
        )
    }

    /**
     * Lint's camera-permission check is suppressed; this method does not check the permission
     * itself.
     */
    @SuppressLint("MissingPermission")
    override fun onResume() {
        super.onResume()
        withView(
            ResumeCamera(this)
        )
    }

    companion object
}
