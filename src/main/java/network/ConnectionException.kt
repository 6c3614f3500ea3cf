package network

import java.io.IOException

/**
 * The device has no connection to the server.
 */
class ConnectionException(cause: Throwable? = null) : IOException(cause)
