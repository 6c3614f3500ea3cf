package accessories

/**
 * The accessories whose files could not be downloaded, kept until a bug report sends them (or the
 * debug tools download them again).
 */
object PendingAccessories {
    private val ids: MutableList<Long> = java.util.Collections.synchronizedList(ArrayList())

    /** The live list: the download adds the failed ids to it, the bug report clears it. */
    @JvmStatic
    fun pending(): MutableList<Long> = ids
}
