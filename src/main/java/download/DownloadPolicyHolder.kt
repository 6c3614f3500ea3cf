/*
 * Process-wide slot for the current download policy, null until something assigns it.
 */
package download

import android.annotation.SuppressLint

@SuppressLint("CommitPrefEdits")
object DownloadPolicyHolder {
    var policy:DownloadPolicy? =null

}
