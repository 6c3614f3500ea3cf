/*
 * Turns a throwable into a user-facing message through ErrorFactory and shows it on the error
 * view.
 */
package app.configurator2

import app.configurator.ErrorView
import errors.ErrorBuilder

class ErrorMessageHandler(private val view: ErrorView) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        val msg = ErrorBuilder.ErrorFactory.fromThrowable(e).message
        view.showError(msg)
    }
}
