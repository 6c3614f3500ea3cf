package app.errors

/**
 * An error shown with its own message, and the code telling which kind of error it is.
 */
class ErrorWrapper(message: String, val code: Int) : RuntimeException(message) {
    /** Wraps an unexpected [cause], under its message. */
    constructor(cause: Throwable) : this(cause.message ?: cause.javaClass.simpleName, 0) {
        initCause(cause)
    }
}
