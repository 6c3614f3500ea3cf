package app.extensions

import android.app.Activity
import com.talrerel.quadenix.android.activities.WebViewClassicActivity

/** Opens the web page in the app's own web view, titled with its address. */
fun Activity.openUrl(url: String) = WebViewClassicActivity.launch(this, url, url)
