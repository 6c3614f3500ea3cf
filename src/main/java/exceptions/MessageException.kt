package exceptions

/**
 * A failure whose message is meant for the user, with a code telling which case it is.
 */
class MessageException(message: String, val code: Int) : Exception(message)
