package com.talrerel.quadenix.android.activities.fragments

/**
 * Moves the cart fragment's web view back one page in its history.
 */
object GoBackWebViewCart: (WebViewCart.WebViewCartViewHolder) -> Unit {
  override fun invoke(holder: WebViewCart.WebViewCartViewHolder) {
    holder.webView.goBack()
  }
}
