/*
 * Shows a page from the fragment arguments in a web view, with previous and next buttons and a
 * title bar that closes it. onCreateView inflates the layout, wires the buttons to GoBackWebView
 * and GoForwardWebView, registers this fragment as page-change listener and loads the URL. Each
 * onPageVisible callback then resets both buttons from the web view history. isEnabled steps back
 * through that history and, once none is left, removes the fragment through hideWebViewFragment.
 */
package com.talrerel.quadenix.android.activities.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelImageButton
import com.talrerel.quadenix.android.util.views.TalrerelWebView
import java.util.LinkedHashMap
import app.ui2.ActivityWrapper
import app.visualization.ConfiguratorTitleView

/**
 * Support Fragment of a WebView view and it's control buttons (i.e. next page, previous page).
 * Control buttons will have their enabled/disabled state set automatically, depending
 * on whether there are pages in history in the corresponding direction  or not.
 */
class WebViewSimple
  : BaseFragment<WebViewSimple.ViewHolder>(),
  TalrerelWebView.PageChangeListener2 {

  // Every view is looked up lazily on first access, after the holder is built around the inflated
  // root.
  inner class ViewHolder(itemView: View) : ActivityWrapper(itemView) {
    val webView by lazy { findViewById<TalrerelWebView>(R.id.webview) }
    val titleBar by lazy {
      ConfiguratorTitleView(findViewById(R.id.fragment_webview_cart_close_title_container)) {
        // Closing from the title bar removes this fragment from its host activity.
        this@WebViewSimple.requireActivity().hideWebViewFragment()
      }
    }
    val previousButton by lazy { findViewById<TalrerelImageButton>(R.id.webview_previous) }
    val nextButton by lazy { findViewById<TalrerelImageButton>(R.id.webview_next) }
    override fun restoreState(bundle: Bundle?) {
      titleBar.restoreFrom(bundle)
    }

    override fun release() {
      // Accessing the lazy title bar here creates it if it was never used before.
      titleBar.dispose()
    }
  }

  // Read on first use, inside onCreateView; a missing "WebViewTitle" throws
  // IllegalArgumentException, while no arguments at all make requireArguments throw
  // IllegalStateException.
  private val title: String by lazy {
    requireArguments().getString("WebViewTitle")
      ?: throw IllegalArgumentException("Cannot display a webview without a title")
  }

  // Same rule as title, for the "WebViewUrl" argument.
  private val url: String by lazy {
    requireArguments().getString("WebViewUrl")
      ?: throw IllegalArgumentException("Cannot display a webview without an url")
  }

  // Acts as back handling: with history, goes back one page; when the lambda or the fallback
  // yields false, hides the fragment instead. It returns true in every case.
  override fun isEnabled(): Boolean {
    val handled = withViewOrElse({ false }, { holder: ViewHolder, _: () -> Unit ->
      if (holder.webView.canGoBack()) {
        holder.webView.goBack()
        return@withViewOrElse true
      } else {
        return@withViewOrElse false
      }
    })
    if (handled == false) {
      requireActivity().hideWebViewFragment()
    }
    return true
  }

  override fun createViewHolder(root: View): ActivityWrapper {
    return ViewHolder(root)
  }

  // For example, on the first loaded page previous is disabled; after going back once, next
  // becomes enabled.
  override fun onPageVisible() {
    withView {
      it.previousButton.isEnabled = it.webView.canGoBack()
      it.nextButton.isEnabled = it.webView.canGoForward()
    }
  }

  override fun onPageFinished2() {
    // silence is golden
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // The layout must contain every id that ViewHolder looks up.
    val root = inflateLayout(
      inflater,
      container,
      savedInstanceState,
      R.layout.fragment_webview_cart
    )

    // The url and title are first read here, so missing arguments fail during view creation.
    withView {

      // Each click fetches the holder again through withView and passes it to the shared action
      // object.
      it.previousButton.setOnClickListener { withView(GoBackWebView) }
      it.nextButton.setOnClickListener { withView(GoForwardWebView) }

      it.webView.apply {
        disableDefaultOverride()
        setLoadingView(it.findViewById(R.id.webview_loading))
        setPageChangeListener(this@WebViewSimple)
        loadUrlWithHandlers(this@WebViewSimple.url, LinkedHashMap())
      }

      it.titleBar.apply {
        setTitleVisible(true, false)
        setTitle(this@WebViewSimple.title, false)
      }
    }

    return root
  }

  companion object {

    /**
     * Removes only a fragment registered under this tag, with slide animations; if none is found,
     * nothing happens.
     */
    fun FragmentActivity.hideWebViewFragment() {
      val webFragment = supportFragmentManager.findFragmentByTag("webview_simple_fragment_tag")

      if (webFragment != null) {
        supportFragmentManager
          .beginTransaction()
          .setCustomAnimations(
            R.anim.slide_from_bottom,
            R.anim.slide_to_bottom
          )
          .remove(webFragment)
          .commit()
      }
    }
  }
}
