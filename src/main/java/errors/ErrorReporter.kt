package errors

import app.errors.ErrorManager

/** Shows errors to the user; reporting one shows it. */
interface ErrorReporter : reporting.ErrorReporter {
    fun report(error: ErrorManager.Error) = showError(error)
}
