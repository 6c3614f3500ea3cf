/*
 * Decides whether ARCore can be used on this device, records the answer and then opens the app.
 * checkAvailability2 polls until ARCore gives a non-transient answer, reports the support level to
 * analytics and hands over to requestInstall2. requestInstall2 either finishes at once or asks
 * ARCore to install, keeping installRequested so a later call does not prompt again. finish stores
 * the result in preferences, marks finished, loads the configurator and calls openApp, in that
 * order.
 */
package app.ui

import android.util.Log
import analytics.Analytics
import analytics.AnalyticsEvent
import app.configurator.AppContext
import app.preferences.Preferences
import com.google.ar.core.ArCoreApk
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException
import com.talrerel.quadenix.android.util.AppOpeningManager

class ArCoreInstaller(private val appOpeningManager: AppOpeningManager) {

    companion object {
        const val NO_CODE = 0
    }

    internal var availabilityChecked: Boolean = false
    internal var supported: Boolean = false
    internal var installed: Boolean = false
    /**
     * Starts true so the first requestInstall may prompt the user; it is cleared after any status
     * other than INSTALLED.
     */
    private var installRequested: Boolean = true
    internal var finished: Boolean = false

    /** The opening manager this check runs for. */
    internal val manager: AppOpeningManager
        get() = appOpeningManager

    fun checkAvailability() = checkAvailability2()

    fun requestInstall() = requestInstall2()

    fun finish() {
        if (supported) {
            appOpeningManager.apply {
                Log.d("ARCore", "ARCore is ${if (installed) "" else "not "}installed")
            }
        }
        Preferences.putBoolean(appOpeningManager.activity!!, "IS_AR_CORE_AVAILABLE", installed)
        finished = true
        AppContext.getConfigurator().load()
        appOpeningManager.openApp()
    }

    fun checkAvailability2() {
        ArCoreApk.getInstance().checkAvailability(appOpeningManager.activity).also { availability ->
            if (availability.isTransient) {
                // Re-query at 5Hz while we check compatibility.
                Log.d("ARCore", "Availability is not ready yet !")
                appOpeningManager.mainHandler.postDelayed({ checkAvailability2() }, 200)
                // This return leaves checkAvailability2 itself, because also is inline. So
                // availabilityChecked stays false and requestInstall2 is not reached until a later
                // poll gets a settled answer.
                return
            }

            when {
                availability.isSupported -> AnalyticsEvent.Support.SUPPORTED
                availability.isUnsupported -> AnalyticsEvent.Support.UNSUPPORTED
                else -> AnalyticsEvent.Support.UNKNOWN
            }.also { supportLevel ->
                Analytics.getInstance().setSupport(supportLevel)
            }
            supported = availability.isSupported
        }

        availabilityChecked = true
        Log.d("ARCore", "This device is ${if (supported) "" else "not "}compatible with ARCore")
        requestInstall2()
    }

    fun requestInstall2() {
        if (supported) {
            Log.d("ARCore", "Start checking ARCore installation state")
            try {
                // On INSTALL_REQUESTED, finish is not called, so finished stays false until
                // requestInstall runs again and returns INSTALLED or throws.
                when (ArCoreApk.getInstance().requestInstall(appOpeningManager.activity, installRequested)) {
                    ArCoreApk.InstallStatus.INSTALLED -> {
                        installed = true
                        finish()
                    }
                    else -> installRequested = false
                }
            } catch (e: UnavailableUserDeclinedInstallationException) {
                installed = false
                finish()
            } catch (e: UnavailableDeviceNotCompatibleException) {
                installed = false
                finish()
            }
        } else {
            installed = false
            finish()
        }
    }
}
