package api

import java.io.IOException

/**
 * The server failed (HTTP 5xx).
 */
class ServerErrorException(message: String) : IOException(message)
