package storemode

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import app.parameter.AppParameters
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.AppOpeningManager
import com.talrerel.quadenix.core.model.application.Model
import java.lang.ref.WeakReference
import java.util.Calendar

class StoreModeManager {

    fun onActivityStarted(activity: Activity) {
        inUse = true
        if (!activity.isStoreOpen()) {
            activity.setKeepScreenOn(false)
        }
    }

    /**
     * While a video plays in a store mode, the screen stays on (within the store hours).
     */
    fun initWakeLock(activity: Activity) {
        if (getStoreMode(activity).isAvailable && activity.isStoreOpen()) {
            isKeepScreenOnEnabled = true
            activity.setKeepScreenOn(true)
        }
    }

    /** The screen may sleep again. */
    fun releaseWakeLock(activity: Activity) {
        if (isKeepScreenOnEnabled) {
            isKeepScreenOnEnabled = false
            activity.setKeepScreenOn(false)
        }
    }

    /**
     * An activity leaving the foreground may leave the app unused: in store mode, unless one of its
     * activities starts again within the delay, the inactivity task brings the app back to its start.
     */
    fun onActivityPaused(activity: Activity) {
        if (!getStoreMode(activity).isAvailable || !Model.controller().isStoreModeEnabled) return
        inUse = false
        lastActiveMillis = System.currentTimeMillis()
        InactivityTask.activityRef = WeakReference(activity)
        mainHandler.removeCallbacks(inactivityTask)
        mainHandler.postDelayed(inactivityTask, INACTIVITY_DELAY_MILLIS)
    }

    class InactivityTask : Runnable {

        /**
         * The checks run in a fixed order: closing hours first, then recorded use, and only then
         * the inactivity action.
         */
        override fun run() {
            val activity = activityRef?.get()

            // Outside store hours the screen is allowed to sleep, and the inactivity action is
            // skipped.
            if (activity?.isStoreOpen() == false) {
                activity.setKeepScreenOn(false)
                return
            }

            // While inUse is set, this run stops here without marking anything inactive.
            if (inUse) return

            activity?.apply {
                AppParameters.setInactive(this, true)
                // CAX finishes every activity in the task's affinity; other modes hand the
                // inactivity to AppOpeningManager.
                if (getStoreMode(this).killOnInactivity) {
                    finishAffinity()
                } else {
                    AppOpeningManager.handleInactivity(this)
                }
            }

        }

        companion object {
            // Stored statically, hence only weakly referenced
            internal var activityRef: WeakReference<Activity>? = null
        }
    }

    companion object {

        /** How long the app may stay unused in store mode before it goes back to its start. */
        const val INACTIVITY_DELAY_MILLIS = 2 * 60 * 1000L

        private var isKeepScreenOnEnabled = false

        private var inUse: Boolean = false

        private var lastActiveMillis = 0L

        private var currentMode: StoreMode? = null

        private val mainHandler = Handler(Looper.getMainLooper())

        private val inactivityTask = InactivityTask()

        /**
         * Resolved once and cached in currentMode, so later calls ignore the context. A value
         * matching no known mode falls back to NONE.
         */
        fun getStoreMode(context: Context): StoreMode {
            return currentMode ?: run {
                val resources = context.resources
                val storeModeValue = resources.getInteger(R.integer.store_mode_value)
                // Store modes keyed by the integer value of their resource
                val mode = mapOf(
                    R.integer.store_mode_default to StoreMode.DEFAULT,
                    R.integer.store_mode_cax to StoreMode.CAX
                ).mapKeys { resources.getInteger(it.key) }[storeModeValue] ?: StoreMode.NONE
                currentMode = mode
                mode
            }
        }

        // Store hours run from 9:00 to 21:00
        private fun Context.isStoreOpen(): Boolean {
            // Modes without usesStoreModeHours always count as open. At 20:59 HOUR_OF_DAY is 20,
            // so the store is open; at 21:00 it is 21, so it is closed.
            return !getStoreMode(this).usesStoreModeHours ||
                Calendar.getInstance().get(Calendar.HOUR_OF_DAY) in 9 until 21
        }

        private fun Activity.setKeepScreenOn(keepOn: Boolean) {
            if (keepOn) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }

        }
    }
}
