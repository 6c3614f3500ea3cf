package net

/** The classes of FTP reply codes (RFC 959). */
object FtpReplies {
    /** 1xx: the command started, another reply follows. */
    @JvmStatic
    fun isPositivePreliminary(code: Int): Boolean = code in 100..199

    /** 2xx: the command succeeded. */
    @JvmStatic
    fun isPositiveCompletion(code: Int): Boolean = code in 200..299
}
