package reporting

import app.errors.ErrorManager

/**
 * Shows errors to the user.
 */
interface ErrorReporter {
    /** Shows the given error. */
    fun showError(error: ErrorManager.Error)

    /** An error that can be shown to the user and reported. */
    interface Error : ErrorManager.Error {
        /** Logs the error and hands it to crash reporting. */
        fun report()
    }
}
