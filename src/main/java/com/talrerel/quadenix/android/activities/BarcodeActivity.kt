package com.talrerel.quadenix.android.activities

import android.os.Bundle
import com.talrerel.quadenix.android.activities.fragments.BarCodeFragment

/**
 * Scans a QR code of the catalogue with the camera (BarCodeFragment).
 */
class BarcodeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showContent(savedInstanceState) { BarCodeFragment() }
    }
}
