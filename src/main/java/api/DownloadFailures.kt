package api

/** This failure and the failures it wraps, outermost first. */
internal fun Throwable.causeChain(): Sequence<Throwable> = generateSequence(this) { it.cause?.takeIf { cause -> cause !== it } }

/** The server refused the request (403): trying again changes nothing. */
class ForbiddenError(cause: Throwable) : Exception(cause.message, cause) {
    companion object {
        @JvmStatic
        fun matches(error: Throwable): Boolean = error.causeChain().any { it is ForbiddenError }
    }
}

/** A failure after which the download cannot go on. */
class FatalException(message: String?, cause: Throwable? = null) : Exception(message, cause) {
    companion object {
        @JvmStatic
        fun matches(error: Throwable): Boolean = error.causeChain().any { it is FatalException }
    }
}

/** The download was stopped on purpose (by the user, a logout). */
class AbortException(message: String?, cause: Throwable? = null) : Exception(message, cause) {
    companion object {
        @JvmStatic
        fun matches(error: Throwable): Boolean = error.causeChain().any { it is AbortException }
    }
}

/** A call that fails again the same way if it is made again (a refused login among them). */
class NotRetryableException(message: String?, cause: Throwable? = null) : Exception(message, cause) {
    companion object {
        @JvmStatic
        fun matches(error: Throwable): Boolean =
            error.causeChain().any { it is NotRetryableException || it is UnauthorizedException }
    }
}

/** Data the app cannot use, whatever it does. */
class UnrecoverableException(message: String?, cause: Throwable? = null) : Exception(message, cause) {
    companion object {
        @JvmStatic
        fun matches(error: Throwable): Boolean = error.causeChain().any { it is UnrecoverableException }
    }
}
