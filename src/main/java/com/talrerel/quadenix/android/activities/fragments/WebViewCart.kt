/*
 * Shows a cart or web form page in a web view and sends the sender title to a script on that page.
 * onCreateView picks the URL, wires the previous and next buttons and starts loading. Page
 * callbacks then update the buttons and call the script once. cartUrl and jsFunctionName both
 * depend on the cart mode, and the title comes from the RecapScreen controller. isEnabled moves
 * back through the web history and removes the fragment when no history is left.
 */
package com.talrerel.quadenix.android.activities.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.talrerel.quadenix.android.casabianca.R
import app.listeners.panel.RecapScreen as SenderController
import com.talrerel.quadenix.android.util.views.TalrerelImageButton
import com.talrerel.quadenix.android.util.views.TalrerelWebView
import config.CartConfiguration
import app.configurator.AppContext
import errors.ErrorBuilder
import app.ui2.ActivityWrapper
import app.project.persistence.ProjectShareMode as CartMode
import org.json.JSONObject
import app.ui.getFragmentString as getFlavorString
import app.ui.getFragmentString as getFlavorText
import app.visualization.ConfiguratorTitleView
import java.util.LinkedHashMap

class WebViewCart : BaseFragment<WebViewCart.WebViewCartViewHolder>(), TalrerelWebView.PageChangeListener2 {

    inner class WebViewCartViewHolder(view: View) : ActivityWrapper(view) {
        /**
         * The close handler removes this fragment through closeFragment.
         */
        val closeTitle: ConfiguratorTitleView by lazy {
            ConfiguratorTitleView(
                findViewById(R.id.fragment_webview_cart_close_title_container),
                onClose = { closeFragment(requireActivity()) }
            )
        }
        val webView: TalrerelWebView by lazy {
            findViewById(R.id.webview)
        }
        val previousButton: TalrerelImageButton by lazy {
            findViewById(R.id.webview_previous)
        }
        val nextButton: TalrerelImageButton by lazy {
            findViewById(R.id.webview_next)
        }

        override fun onBind(state: Bundle?) = closeTitle.onBind(state)

        override fun close() {
            closeTitle.close()
        }
    }

    private var loaded = false

    /**
     * In the two JS form modes, the URL is the flavor string, and a blank one becomes null. Every
     * other mode reads cartUrl from the configuration, which must be a CartConfiguration or the
     * cast fails.
     */
    private val cartUrl: String? by lazy {
        when (AppContext.getCartMode()) {
            CartMode.WEBVIEW_JS_FORM, CartMode.WEBVIEW_JS_FORM_WITH_PHOTO -> {
                getFlavorString(R.string.web_form_js_link).takeIf { it.isBlank().not() }
            }
            else -> {
                (AppContext.getConfiguration() as CartConfiguration).cartUrl
            }
        }
    }

    private val jsFunctionName: String by lazy {
        when (AppContext.getCartMode()) {
            CartMode.WEBVIEW_JS_FORM, CartMode.WEBVIEW_JS_FORM_WITH_PHOTO -> {
                getFlavorString(R.string.web_form_js_function)
            }
            else -> {
                getFlavorString(R.string.web_cart_js_function)
            }
        }
    }

    /**
     * Binds the view model again on every read, so messageView and navigationEntry must be set
     * each time.
     */
    private val senderController: SenderController
        get() = messageView!!.bindViewModel(navigationEntry!!) as SenderController

    companion object {
        fun closeFragment(activity: FragmentActivity) {
            // Does nothing when no fragment has the tag; otherwise that fragment is removed with
            // slide animations.
            activity.supportFragmentManager.findFragmentByTag("webview_cart_fragment_tag")?.let {
                activity.supportFragmentManager.beginTransaction().setCustomAnimations(
                    R.anim.slide_from_bottom,
                    R.anim.slide_to_bottom
                ).remove(it).commit()
            }
        }
    }

    override fun createViewHolder(view: View): ActivityWrapper {
        return WebViewCartViewHolder(view)
    }

    override fun onPageVisible() {
        withView(UpdateNavigationButtons)
    }

    // Passes the sender data to the page's script once.
    override fun onPageFinished2() {
        // The flag is set only after the call is sent and is never reset, so later page loads in
        // this fragment send nothing.
        if (loaded) {
            return
        }
        withView<WebViewCartViewHolder> {
            val title = senderController.title
            // JSONObject.quote escapes the title as a string literal, so the title Blue "X" gives
            // name("Blue \"X\"").
            val js = jsFunctionName + "(" + JSONObject.quote(title) + ")"
            webView.evaluateJavascript("javascript:$js", null)
            loaded = true
        }
    }

    override fun isEnabled(): Boolean {
        // GoBackAction goes back and reports true when the web view has history. A false result,
        // from it or from LoadedCheck, closes the fragment. The method itself returns true in
        // every case.
        if (!withView(LoadedCheck, GoBackAction)) {
            closeFragment(requireActivity())
        }
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = initStyle(inflater, container, savedInstanceState, R.layout.fragment_webview_cart)
        withView<WebViewCartViewHolder> {
            val url = cartUrl
            // Without a URL, only the error is shown: the buttons get no listeners and nothing
            // loads.
            if (url == null) {
                messageView!!.showError(
                    ErrorBuilder.fromThrowable(IllegalArgumentException("No cart url to display.")).error
                )
            } else {
                previousButton.setOnClickListener {
                    withView<WebViewCartViewHolder> { webView.goBack() }
                }
                nextButton.setOnClickListener {
                    withView<WebViewCartViewHolder> { webView.goForward() }
                }
                // The web view is cleared and given its loading view and page listener before
                // loading starts, so the page callbacks reach this fragment.
                webView.clear()
                webView.setLoadingView(findViewById(R.id.webview_loading))
                webView.setPageChangeListener(this@WebViewCart)
                webView.loadUrlWithHandlers(url, LinkedHashMap())
                closeTitle.setTitleVisible(true, false)
                closeTitle.setTitle(getFlavorText(R.string.buy), false)
            }
        }
        return view
    }
}
