package controllers

import app.listeners.panel.Screen
import com.google.android.gms.vision.barcode.Barcode

/**
 * The screen behind the barcode scanner: it gets the codes the camera reads.
 */
interface BarcodesController : Screen {
    /** Readies the screen when the scanner is first shown. */
    fun init()

    /** Called on the main thread for each code newly read. */
    fun onBarcodeDetected(barcode: Barcode)
}
