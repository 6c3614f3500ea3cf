package launch

import android.app.Activity

/**
 * Opens the app in place of the normal start, for a build that installs one in
 * TalrerelApplication.appStarter (a demo).
 */
interface AppStarter {
    fun start(activity: Activity)
}
