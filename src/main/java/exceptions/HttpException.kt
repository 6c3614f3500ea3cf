package exceptions

/**
 * The server answered with an HTTP error status.
 */
class HttpException(val code: Int, message: String?) : Exception(message)
