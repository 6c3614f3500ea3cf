/*
 * Callbacks the splash screen gets from the catalogue-access chooser: loading, failure and
 * success.
 */
package app.splash

import errors.ErrorBuilder

interface SplashscreenListener {
    fun showLoading()
    fun onFailure(cr: ErrorBuilder.CallRequest)
    fun onSuccess()
}
