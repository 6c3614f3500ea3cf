package network

import java.io.IOException

/**
 * The server answered that it is unavailable for now (503).
 */
class ServerUnavailableException(message: String? = null) : IOException(message)
