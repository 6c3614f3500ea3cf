package com.talrerel.quadenix.android.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import permissions.StoragePermissionManager
import androidx.appcompat.app.AppCompatActivity
import com.talrerel.quadenix.android.util.AppOpeningManager

/**
 * Receives the links that open the app (deep links, QR codes, links inside the app) and has
 * AppOpeningManager open what they point to.
 */
class LinkActivity : AppCompatActivity() {

    private val openingManager = AppOpeningManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        internalOpening = intent.getBooleanExtra(INTERNAL_OPENING_KEY, false)
        openingManager.start(this, AppOpeningManager.OpeningOrigin.DEEP_LINK)
        openingManager.initialized = true
        openingManager.openApp()
    }

    /** The storage permission the opening asked for was granted: the opening goes on. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == StoragePermissionManager.REQUEST_CODE &&
            grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        ) {
            openingManager.openApp()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        openingManager.start(this, AppOpeningManager.OpeningOrigin.DEEP_LINK)
        openingManager.initialized = true
        openingManager.openApp()
    }

    companion object {
        private const val INTERNAL_OPENING_KEY = "LinkInternalOpeningKey"

        /** The link being opened comes from inside the app. */
        private var internalOpening = false

        @JvmStatic
        fun setInternalOpening(internal: Boolean) {
            internalOpening = internal
        }

        /** Hands the link the current screen was opened with to the screen it starts. */
        @JvmStatic
        fun forwardLink(current: Activity, intent: Intent) {
            if (current is LinkActivity) {
                current.intent.data?.let { intent.data = it }
            }
        }

        @JvmStatic
        fun startActivity(current: Activity, intent: Intent) = forwardLink(current, intent)
    }
}
