package http

/**
 * One name=value pair of a cookie header.
 */
data class CookieEntry(val name: String, val value: String)
