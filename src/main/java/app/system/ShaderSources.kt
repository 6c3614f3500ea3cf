package app.system

import android.content.Context
import android.content.pm.PackageManager

/** Questions on the system the app runs on. */
object ShaderSources {
    /** Whether the app of the given package is installed on the device. */
    fun isAppInstalled(context: Context, packageName: String): Boolean =
        try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
}
