package exceptions

/**
 * No network is available.
 */
class OfflineException(message: String?) : Exception(message)
