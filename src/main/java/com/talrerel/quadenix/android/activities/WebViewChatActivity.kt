/*
 * Shows a chat page in a web view over a background that closes the screen when tapped. The page
 * URL comes from a flavor-specific string resource and is loaded with an empty handler map, so no
 * URL triggers custom code.
 */
package com.talrerel.quadenix.android.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelWebView
import app.ui.FlavorStrings.getFlavorString
import app.ui.PhotoStyles.lockOrientation

class WebViewChatActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so it applies before the activity's window is set up.
        lockOrientation(this, true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview_chat_activity)

        val background = findViewById<View>(R.id.webview_background)!!
        // Tapping the background outside the web view leaves the chat the same way the back key
        // does.
        background.setOnClickListener { super.onBackPressed() }

        val webView = findViewById<TalrerelWebView>(R.id.webview)!!
        // Empty on purpose: no loaded URL is intercepted.
        val handlers: Map<String, Runnable> = LinkedHashMap()
        val url = getFlavorString(this, R.string.chat_url)
        webView.loadUrlWithHandlers(url, handlers)
        webView.setLoadingView(findViewById(R.id.webview_loading)!!)
    }

    companion object {
        /** The background's click (SwitchClickListener kind 2): closes the chat like the back key. */
        @JvmStatic
        fun onBackButtonClicked(activity: WebViewChatActivity, view: View) = activity.onBackPressed()
    }
}
