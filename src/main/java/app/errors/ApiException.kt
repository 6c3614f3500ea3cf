package app.errors

/**
 * The server's data cannot be used by this version of the app.
 */
open class ApiException(message: String?) : Exception(message)
