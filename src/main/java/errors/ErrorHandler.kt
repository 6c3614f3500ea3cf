package errors

import app.errors.ErrorManager

/** Shows an error to the user. */
interface ErrorHandler {
    fun show(error: ErrorManager.Error)
}
