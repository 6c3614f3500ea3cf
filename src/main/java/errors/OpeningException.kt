package errors

/**
 * The app could not open what was asked (a catalog, a product, a link): message is shown to the
 * user, code tells which step failed.
 */
open class OpeningException(message: String?, cause: Throwable?, val code: Int) : Exception(message, cause)

/** A deep link or QR code link that could not be read. */
class LinkException(message: String?, cause: Throwable?, code: Int) : OpeningException(message, cause, code)
