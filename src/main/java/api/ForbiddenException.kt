package api

import java.io.IOException

/**
 * The server refused the access (HTTP 403).
 */
class ForbiddenException(message: String) : IOException(message)
