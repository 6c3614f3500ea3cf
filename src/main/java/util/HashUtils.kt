package util

/**
 * Helpers for equals and hashCode implementations.
 */
object HashUtils {
    @JvmStatic
    fun equal(a: Any?, b: Any?): Boolean = a == b

    /**
     * Folds the hash of value into the running hash.
     */
    @JvmStatic
    fun hash(seed: Int, value: Any?): Int = 31 * seed + (value?.hashCode() ?: 0)

    @JvmStatic
    fun combine(first: Int, second: Int): Int = 31 * first + second

    /** Hands [items] to [action] in runs of at most [size] (the bound arguments a statement takes). */
    @JvmStatic
    fun <T> batch(items: List<T>, size: Int, action: (List<T>) -> Unit) = items.chunked(size).forEach(action)

    /** Folds the hash of value into the running long hash. */
    @JvmStatic
    fun longHash(seed: Long, value: Any?): Long = 31L * seed + (value?.hashCode() ?: 0)

    /** Whether two choice lists hold the same choices, in any order. */
    @JvmStatic
    fun sameChoices(first: Any?, second: Any?): Boolean =
        if (first is Collection<*> && second is Collection<*>) {
            first.size == second.size && first.toSet() == second.toSet()
        } else {
            first == second
        }
}
