/*
 * Opens the barcode screen: invoking this function object starts BarcodeActivity from the held
 * activity.
 */
package com.talrerel.quadenix.android.activities

import android.app.Activity
import android.content.Intent

/**
 * Starts [BarcodeActivity] from the given activity.
 */
class BarcodeLauncher(
    private val activity: Activity
) : () -> Unit {

    override fun invoke() {
        activity.startActivity(Intent(activity, BarcodeActivity::class.java))
    }
}
