package network

import java.io.IOException

/**
 * The server could not be reached: the data shown comes from the cache ([fromCache]), or the call
 * is tried again by itself after [retryDelay] seconds.
 */
class CacheOrRetryException(val fromCache: Boolean, val retryDelay: Int, cause: Throwable? = null) :
    IOException(cause)
