package errors

/**
 * The server failed (500) while the caller could not go on without its answer.
 */
class ServerError(cause: Throwable) : Exception(cause.message, cause)
