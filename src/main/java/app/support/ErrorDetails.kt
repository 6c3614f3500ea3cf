package app.support

/** An error shown to the user: [message] is the text shown, [cause] what failed. */
class ErrorDetails(message: String?, cause: Throwable) : Exception(message, cause)
