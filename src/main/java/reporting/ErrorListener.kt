package reporting

/**
 * Receives the errors to show to the user.
 */
interface ErrorListener {
    fun onError(error: ErrorReporter.Error)
}
