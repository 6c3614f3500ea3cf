package com.talrerel.quadenix.android.activities.fragments

/**
 * Moves a simple web view fragment's web view forward one page.
 */
object GoForwardWebView: (WebViewSimple.ViewHolder) -> Unit {
  override fun invoke(holder: WebViewSimple.ViewHolder) {
    holder.webView.goForward()
  }
}
