/*
 * Moves a simple web view fragment's web view back one page.
 */
package com.talrerel.quadenix.android.activities.fragments

object GoBackWebView: (WebViewSimple.ViewHolder) -> Unit {
  override fun invoke(holder: WebViewSimple.ViewHolder) {
    holder.webView.goBack()
  }
}
