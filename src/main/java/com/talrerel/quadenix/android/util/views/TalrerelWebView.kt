/*
 * A WebView with JavaScript, DOM storage and database enabled. Its single client tracks page loads
 * and routes navigation through a URL handler map. onPageStarted and onPageFinished drive a
 * loading flag, which animates a loading view and notifies a listener when the flag changes.
 * loadUrlWithHandlers resets the map before each load, and each setter writes into the client and
 * reports the current state at once. Load, SSL and HTTP errors are reported through ErrorBuilder
 * before default handling.
 */
package com.talrerel.quadenix.android.util.views

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.AnimationBuilder
import app.ui.AnimationType
import app.ui.ViewUtils
import errors.ErrorBuilder

/**A [WebView] implementation managing javascript and custom loading handling. */
class TalrerelWebView(context: Context, attrs: AttributeSet) : WebView(context, attrs) {

    /**
     * onPageVisible also fires once when the listener is registered. onPageFinished2 fires only
     * when the finished URL matches the last started one.
     */
    interface PageChangeListener2 {
        fun onPageFinished2()
        fun onPageVisible()
    }

    interface LoadingListener {
        fun onLoadingChanged(isLoading: Boolean)
    }

    /**
     * Every listener, view and handler setter below writes into this one client.
     */
    val client = LoadingWebViewClient()

    init {
        webViewClient = client
        webChromeClient = WebChromeClient()

        settings.apply {
            javaScriptEnabled = true
            mediaPlaybackRequiresUserGesture = true
            domStorageEnabled = true
            databaseEnabled = true
        }
    }

    /**
     * Reports the view as a text editor to the input method framework.
     */
    override fun onCheckIsTextEditor() = true

    /**
     * Stops any load and forgets the pages visited, before another page is loaded.
     */
    fun clear() {
        stopLoading()
        clearHistory()
    }

    /**
     * The main URL is mapped to null, so navigating to it counts as handled without running
     * anything. A handlerMap entry with the same key replaces that null.
     */
    fun loadUrlWithHandlers(mainUrl: String, handlerMap: Map<String, Runnable?>) {
        client.urlHandlers.clear()
        client.urlHandlers[mainUrl] = null
        client.urlHandlers.putAll(handlerMap)
        loadUrl(mainUrl)
    }

    /**
     * Replaces any earlier listener and calls it at once with the current state. That state is
     * true until the first matching page finishes.
     */
    fun setLoadingListener(loadingListener: LoadingListener) {
        client.loadingListener = loadingListener
        loadingListener.onLoadingChanged(client.isLoading)
    }

    fun setLoadingView(loadingView: View) {
        client.loadingView = loadingView
        client.updateLoadingView()
    }

    fun setPageChangeListener(pageChangeListener: PageChangeListener2) {
        client.pageChangeListener = pageChangeListener
        pageChangeListener.onPageVisible()
    }

    /**
     * After this call, URLs missing from urlHandlers return false from shouldOverrideUrlLoading,
     * so the WebView loads them itself.
     */
    fun disableDefaultOverride() {
        client.overrideDefaultLoading = false
    }

    /** Custom [WebViewClient] catching urls inputs and errors. */
    class LoadingWebViewClient : WebViewClient() {
        var loadingListener: LoadingListener? = null
        var loadingView: View? = null
        var pageChangeListener: PageChangeListener2? = null

        /**
         * Starts true, so a listener or loading view attached before any page finishes sees the
         * loading state.
         */
        private var loadingFlag = true
        val isLoading
            get() = loadingFlag

        /** A page can be loaded again once the current one is loaded. */
        val reloadEnabled
            get() = !loadingFlag

        private var currentUrl = ""

        val urlHandlers = mutableMapOf<String, Runnable?>()
        var overrideDefaultLoading = true

        /** Handles cases where redirection is operated programatically to reload webview content.  */
        private fun handleUrl(userInput: String): Boolean {
            // Returning true cancels the navigation. Mapped URLs run their runnable, if any, and
            // return false, so the WebView still loads them. Other URLs return
            // overrideDefaultLoading, which blocks them until disableDefaultOverride is called.
            var processDefault = overrideDefaultLoading
            if (urlHandlers.containsKey(userInput)) {
                processDefault = false
                urlHandlers[userInput]?.run()
            }
            return processDefault
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handleUrl(url)
        }

        /**Sets loading state and notifies the listener when it changes. */
        fun setLoading(isLoading: Boolean) {
            // The loading view is re-animated on every call, but the listener hears only changes.
            // Two setLoading(true) calls in a row notify it at most once.
            val oldLoading = loadingFlag
            loadingFlag = isLoading
            updateLoadingView()

            if (oldLoading != isLoading) {
                loadingListener?.onLoadingChanged(isLoading)
            }
        }

        fun updateLoadingView() {
            loadingView?.let {
                ViewUtils.cancelTagAction(it)
                AnimationBuilder.animator
                    .builder(it, if (isLoading) AnimationType.ALPHA_IN else AnimationType.ALPHA_OUT)
                    .start()
            }
        }

        override fun onPageCommitVisible(view: WebView, url: String) {
            super.onPageCommitVisible(view, url)
            pageChangeListener?.onPageVisible()
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // A finish for a different URL leaves loading on; for example, started a and then
            // finished b changes nothing.
            if (currentUrl.equals(url)) {
                setLoading(false)
                pageChangeListener?.onPageFinished2()
            }
        }

        override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {
            super.onPageStarted(view, url, bitmap)
            currentUrl = url
            setLoading(true)
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            ErrorBuilder.factory.fromThrowable(
                IllegalStateException("TalrerelWebView : An ssl error was received : ${error?.primaryError}")
            ).reporter.report()
            // The default WebViewClient handling cancels the load after the error is reported.
            super.onReceivedSslError(view, handler, error)
        }

        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean = handleUrl(request.url.toString())

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            ErrorBuilder.factory.fromThrowable(
                IllegalStateException("TalrerelWebView : An error was received : ${
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) error?.description ?: "null" else error.toString()
                }")
            ).reporter.report()
            super.onReceivedError(view, request, error)
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            ErrorBuilder.factory.fromThrowable(
                IllegalStateException("TalrerelWebView : An http error was received : ${errorResponse?.statusCode}")
            ).reporter.report()
            super.onReceivedHttpError(view, request, errorResponse)
        }
    }
}
