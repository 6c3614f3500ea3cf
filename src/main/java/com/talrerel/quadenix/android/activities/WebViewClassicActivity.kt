/*
 * Shows a titled web page with previous and next buttons that step through the web view's history.
 * launch packs the title, URL and form flag into the intent, and the lazy properties read them
 * back on first use. The back key also walks the history before falling back to the default
 * behaviour. After each page becomes visible, NavigationListener enables or disables the two
 * buttons to match the history.
 */
package com.talrerel.quadenix.android.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelImageButton
import com.talrerel.quadenix.android.util.views.TalrerelTextView
import com.talrerel.quadenix.android.util.views.TalrerelWebView
import screens.Screen
import app.ui.PhotoStyles.lockOrientation

class WebViewClassicActivity : BaseActivity() {
    /**
     * Read first in onCreate; a missing extra makes requireNotNull throw IllegalArgumentException
     * there.
     */
    private val webViewTitle: String by lazy {
        requireNotNull(intent.getStringExtra(TITLE_KEY)) { "Cannot display a webview activity without a title" }
    }
    private val webViewUrl: String by lazy {
        requireNotNull(intent.getStringExtra(URL_KEY)) { "Cannot display a webview activity without an url" }
    }
    /**
     * Defaults to false when absent, which makes onStart report a WEB_LINK screen.
     */
    private val isForm: Boolean by lazy { intent.getBooleanExtra(IS_FORM_KEY, false) }
    /**
     * Public field so NavigationListener can reach the view; it stays null until onCreate has run.
     */
    @JvmField
    var webView: TalrerelWebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        lockOrientation(this)
        super.onCreate(savedInstanceState)
        setTitle("")
        // attachToRoot is true, so the inflated layout goes straight into content_frame.
        layoutInflater.inflate(
            R.layout.webview_classic_activity,
            findViewById(R.id.content_frame),
            true
        )
        findViewById<TalrerelTextView>(R.id.webview_title)?.setText(webViewTitle)
        webView = findViewById(R.id.webview)
        val previous = findViewById<TalrerelImageButton>(R.id.webview_previous)!!
        previous.setOnClickListener { webView?.goBack() }
        val next = findViewById<TalrerelImageButton>(R.id.webview_next)!!
        next.setOnClickListener { webView?.goForward() }
        // Throws if the layout has no web view, before any page is loaded.
        val view = webView!!
        val handlers: Map<String, Runnable> = LinkedHashMap()
        view.loadUrlWithHandlers(webViewUrl, handlers)
        view.disableDefaultOverride()
        view.setLoadingView(findViewById(R.id.webview_loading)!!)
        view.setPageChangeListener(NavigationListener(previous, this, next))
    }

    /**
     * The back key is consumed only while there is page history; otherwise the default handling
     * applies.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean =
        if (keyCode == KeyEvent.KEYCODE_BACK && webView?.canGoBack() == true) {
            webView?.goBack()
            true
        } else super.onKeyDown(keyCode, event)

    override fun onStart() {
        // The screen is set before super.onStart runs.
        setScreen(Screen.create(if (isForm) Screen.Type.YOUR_FEEDBACK else Screen.Type.WEB_LINK))
        super.onStart()
    }

    private class NavigationListener(
        private val previousButton: TalrerelImageButton,
        private val activity: WebViewClassicActivity,
        private val nextButton: TalrerelImageButton
    ) : TalrerelWebView.PageChangeListener2 {
        override fun onPageFinished2() = Unit

        /**
         * Button states come from the web view's current history, e.g. on the first page previous
         * is disabled.
         */
        override fun onPageVisible() {
            previousButton.setEnabled(activity.webView!!.canGoBack())
            nextButton.setEnabled(activity.webView!!.canGoForward())
        }
    }

    companion object {
        const val TITLE_KEY = "WebViewTitle"
        const val URL_KEY = "WebViewUrl"
        const val IS_FORM_KEY = "IsForm"

        fun launch(parent: Activity, url: String, title: String, isForm: Boolean = false) {
            parent.startActivity(
                Intent(parent, WebViewClassicActivity::class.java)
                    .putExtra(TITLE_KEY, title)
                    .putExtra(URL_KEY, url)
                    .putExtra(IS_FORM_KEY, isForm)
            )
        }
    }
}
