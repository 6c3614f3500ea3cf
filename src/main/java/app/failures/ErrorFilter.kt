package app.failures

import exceptions.OfflineException
import exceptions.TimeoutException
import exceptions.unwrap
import java.io.InterruptedIOException
import java.net.UnknownHostException

/** Tells the failures the app expects (no network, a request that timed out) from the faults. */
object ErrorFilter {
    @JvmStatic
    fun isExpected(error: Throwable): Boolean =
        when (unwrap(error)) {
            is OfflineException, is TimeoutException, is UnknownHostException, is InterruptedIOException -> true
            else -> false
        }
}
