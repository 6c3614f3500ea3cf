package app.permissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import java.lang.ref.SoftReference

/**
 * Runtime permissions: what to run once a requested permission is granted, by request code.
 */
object PermissionHelper {
    /** The action waiting for the result of each permission request, by request code. */
    @JvmField
    val CALLBACKS = HashMap<Int, SoftReference<() -> Unit>>()

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

}
