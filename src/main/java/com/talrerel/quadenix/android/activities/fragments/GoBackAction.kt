package com.talrerel.quadenix.android.activities.fragments

// Navigates the web view back if it can, reporting whether it did.
object GoBackAction : Function2<WebViewCart.WebViewCartViewHolder, () -> Boolean, Boolean> {

    /**
     * The callback is ignored. False means there is no earlier page.
     */
    override fun invoke(holder: WebViewCart.WebViewCartViewHolder, callback: () -> Boolean): Boolean {
        return if (holder.webView.canGoBack()) {
            holder.webView.goBack()
            true
        } else {
            false
        }
    }
}
