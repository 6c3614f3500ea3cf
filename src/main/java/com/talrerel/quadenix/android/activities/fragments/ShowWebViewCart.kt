package com.talrerel.quadenix.android.activities.fragments

/**
 * Invoking it calls WebViewCart.closeFragment with the activity hosting the given cart.
 */
class ShowWebViewCart(private val cart: WebViewCart): () -> Unit {
  override fun invoke() {
    WebViewCart.closeFragment(cart.requireActivity())
  }
}
