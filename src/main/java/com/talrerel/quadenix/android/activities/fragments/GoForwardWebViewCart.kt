package com.talrerel.quadenix.android.activities.fragments

/**
 * Moves the cart fragment's web view forward one page in its history.
 */
object GoForwardWebViewCart: (WebViewCart.WebViewCartViewHolder) -> Unit {
  override fun invoke(holder: WebViewCart.WebViewCartViewHolder) {
    holder.webView.goForward()
  }
}
