package app.hbm

/**
 * The body of a furniture search on the HomeByMe platform: the category's payload template with its
 * search parameters put in the template's placeholders, in order.
 */
object HbmSearchPayload {
    @JvmStatic
    fun build(template: String?, vararg parameters: String): String? =
        template?.let { String.format(it, *parameters) }
}
