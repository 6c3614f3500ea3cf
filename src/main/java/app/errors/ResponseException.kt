package app.errors

/**
 * The server answered a request with an unexpected status [code].
 */
class ResponseException(message: String?, val code: Int) : Exception(message)
