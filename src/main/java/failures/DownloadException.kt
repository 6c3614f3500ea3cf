package failures

/**
 * A download failure reported to the splash screen. [countdown] is the number of seconds before
 * the automatic retry, [fatal] marks a failure no retry will mend.
 */
class DownloadException(message: String?, cause: Throwable? = null) : Exception(message, cause) {
    var countdown = 0
    var fatal = false
}
