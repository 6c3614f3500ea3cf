package permissions

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * The storage permission the configurator's files need. From Android 10 the app's own folders
 * need none.
 */
object StoragePermissionManager {
    const val REQUEST_CODE = 1564

    /**
     * Whether the permission is granted; when it is not, asks for it (through [fragment] when
     * given, so that it gets the answer, else through [activity]) and returns false.
     */
    @JvmStatic
    fun checkPermissions(activity: Activity, fragment: Fragment?): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return true
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) return true
        if (fragment != null) {
            @Suppress("DEPRECATION")
            fragment.requestPermissions(arrayOf(permission), REQUEST_CODE)
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), REQUEST_CODE)
        }
        return false
    }
}
