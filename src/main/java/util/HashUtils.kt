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
}
