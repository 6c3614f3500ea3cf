/*
 * Shows a web form whose outcome is detected by URL. loadWebView loads the host's main URL plus
 * the form's suffix and registers handlers for a success URL and a failure URL; each handler calls
 * applyState. applyState stores the new state and relabels, enables and animates the two buttons.
 * state is shared with the main button's click, which retries after a failure and closes
 * otherwise. Every loading change re-applies the current state, and once onDestroy clears
 * formViews, applyState and loadWebView do nothing.
 */
package com.talrerel.quadenix.android.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelButton
import com.talrerel.quadenix.android.util.views.TalrerelTextView
import com.talrerel.quadenix.android.util.views.TalrerelWebView
import products.ProductDataSource.WebFormParameters
import app.ui2.ActivityWrapper
import app.ui.AnimationBuilder
import app.ui.AnimationType
import app.ui.FlavorStrings.getFlavorString
import app.ui.FlavorStrings.getHostString
import app.ui.PhotoStyles.lockOrientation

class WebViewFormActivity : AppCompatActivity(),
    TalrerelWebView.LoadingListener
{
    // Set from the "WebFormParametersKey" intent extra in onCreate; the cast throws if the extra
    // is missing.
    private var parameters: WebFormParameters? = null
    /** Read by WebViewFormClickListener (the main button's click). */
    @JvmField
    var state = FormState.IDLE
    // Null before setup and after onDestroy.
    private var formViews: FormViews? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        lockOrientation(this, true)
        super.onCreate(savedInstanceState)
        parameters = intent.getSerializableExtra("WebFormParametersKey") as WebFormParameters
        setContentView(R.layout.webview_form_activity)
        val backgroundView: View = findViewById(R.id.webview_background)!!
        val viewsTemp = FormViews(backgroundView)
        // The main button retries after a failure and closes the form otherwise
        viewsTemp.mainButton.setOnClickListener {
            if (state == FormState.FAILURE) loadWebView() else onBackPressed()
        }
        viewsTemp.secondaryButton.setOnClickListener { onBackPressed() }
        viewsTemp.webView.setLoadingView(viewsTemp.loadingView)
        // Routes loading changes to onLoadingChanged, which refreshes the buttons.
        viewsTemp.webView.setLoadingListener(this)
        // For example, title "Order" and subtitle "Step 2" show as "Order - Step 2".
        viewsTemp.titleView.setText(
            StringBuilder(parameters!!.title).append(" - ").append(parameters!!.subtitle)
        )
        formViews = viewsTemp
        (backgroundView.parent as View).setOnClickListener { onBackPressed() }
        loadWebView()
    }

    // Re-applies the unchanged state, so the buttons refresh each time loading starts or stops.
    override fun onLoadingChanged(loading: Boolean) = applyState(state)

    fun applyState(newState: FormState) {
        // Returns before touching state when the views are gone.
        val views = formViews ?: return
        state = newState
        var secondaryText: String? = null
        var mainText: String? = null
        var mainEnabled = true
        // By default the secondary button has no text and is disabled, so in IDLE and SUCCESS it
        // fades out.
        var secondaryEnabled = false
        when (newState) {
            FormState.IDLE -> mainText = getHostString(views, android.R.string.cancel)
            FormState.FAILURE -> {
                mainText = getHostString(views, R.string.retry)
                // Retry stays disabled unless the web view's client allows reloading.
                mainEnabled = views.webView.client.reloadEnabled
                secondaryText = getHostString(views, android.R.string.cancel)
                secondaryEnabled = true
            }

            FormState.SUCCESS -> {
                mainText = getHostString(views, R.string.close)
                mainEnabled = true
            }

            else -> throw IllegalArgumentException("Unsupported state : $state")
        }
        views.mainButton.setText(mainText)
        views.mainButton.setEnabled(mainEnabled)
        AnimationBuilder.create(views.mainButton, AnimationType.ALPHA_IN).start()
        views.secondaryButton.setText(secondaryText)
        views.secondaryButton.setEnabled(secondaryEnabled)
        // The secondary button fades in only when it has a label, which happens only in FAILURE.
        AnimationBuilder.create(
            views.secondaryButton,
            if (secondaryText == null) AnimationType.ALPHA_OUT else AnimationType.ALPHA_IN
        ).start()
    }

    fun loadWebView() {
        // Resets state without refreshing the buttons; the next loading change calls applyState
        // with IDLE.
        state = FormState.IDLE
        val listeners: MutableMap<String, Runnable> = LinkedHashMap()
        // Keys are URLs; reaching the success or failure URL runs the matching state change.
        listeners.put(
            getFlavorString(this, R.string.sender_webview_success_url),
            Runnable { applyState(FormState.SUCCESS) })
        listeners.put(
            getFlavorString(this, R.string.sender_webview_failure_url),
            Runnable { applyState(FormState.FAILURE) })
        val views = formViews
        if (views != null) {
            val mainUrl = getHostString(views, R.string.sender_webview_main_url)
            // The address is the main URL with the suffix appended, e.g. main "A" and suffix "/b"
            // give "A/b".
            views.webView.loadUrlWithHandlers(mainUrl + parameters!!.urlSuffix, listeners)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Replaces the default exit animation with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    protected override fun onDestroy() {
        // Dropping the views makes any later handler or loading callback a no-op.
        formViews = null
        super.onDestroy()
    }

    // Each view is looked up in the container once, on first access.
    private class FormViews(containerView: View) : ActivityWrapper(containerView) {
        val webView by lazy {
            findView(R.id.webview) as TalrerelWebView
        }
        val titleView by lazy {
            findView(R.id.webviewform_title) as TalrerelTextView
        }
        val mainButton by lazy {
            findView(R.id.webviewform_button_main_button) as TalrerelButton
        }
        val secondaryButton by lazy {
            findView(R.id.webviewform_button_secondary_button) as TalrerelButton
        }
        val loadingView by lazy {
            findView<View>(R.id.webview_loading)
        }
    }

    enum class FormState {
        FAILURE, IDLE, SUCCESS
    }
}
