package app.helpers

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** Decides when a screen may be launched from an activity. */
object LaunchChecks {
    /**
     * True when [activity] is resumed, so the caller launches at once. Otherwise [launch] runs
     * once the activity resumes, and false is returned.
     */
    @JvmStatic
    fun canLaunchNow(
        activity: AppCompatActivity,
        launch: () -> Unit,
    ): Boolean {
        val lifecycle = activity.lifecycle
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return true
        lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onResume(owner: LifecycleOwner) {
                    lifecycle.removeObserver(this)
                    launch()
                }
            },
        )
        return false
    }
}
