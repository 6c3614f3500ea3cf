package scanning

import android.os.Handler
import android.os.Looper
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode
import controllers.BarcodesController

/**
 * Makes a tracker for each barcode the detector finds; a newly found code is handed to the
 * controller on the main thread, while there is one.
 */
class BarcodeProcessor : MultiProcessor.Factory<Barcode> {

    @Volatile
    var controller: BarcodesController? = null

    private val handler = Handler(Looper.getMainLooper())

    override fun create(barcode: Barcode): Tracker<Barcode> = object : Tracker<Barcode>() {
        override fun onNewItem(id: Int, item: Barcode) {
            handler.post { controller?.onBarcodeDetected(item) }
        }
    }
}
