package api

import java.io.IOException

/**
 * The server refused the login or the token (HTTP 401).
 */
class UnauthorizedException(message: String) : IOException(message)
