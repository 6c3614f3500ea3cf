package exceptions

/**
 * The server did not answer in time.
 */
class TimeoutException(message: String?) : Exception(message)
