package app.download

/**
 * Adds up the sizes of the cached JSON files.
 */
object ApiReducer : (Long, Long) -> Long {
    override fun invoke(total: Long, size: Long): Long = total + size
}
