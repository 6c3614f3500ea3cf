package exceptions

/**
 * The server cannot serve the request now.
 */
class ServerException(message: String?) : Exception(message)
