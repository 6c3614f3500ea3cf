/*
 * Enables the previous and next buttons only while the web view has history in that direction.
 */
package com.talrerel.quadenix.android.activities.fragments

object UpdateNavigationButtons : Function1<WebViewCart.WebViewCartViewHolder, Unit> {
    override fun invoke(holder: WebViewCart.WebViewCartViewHolder) {
        holder.previousButton.isEnabled = holder.webView.canGoBack()
        holder.nextButton.isEnabled = holder.webView.canGoForward()
    }
}
