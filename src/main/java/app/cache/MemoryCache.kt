package app.cache

/**
 * Keeps at most [maxSize] values; the value used the longest time ago goes first.
 */
class MemoryCache<K, V>(private val maxSize: Int) {
    private val values = object : LinkedHashMap<K, V>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > maxSize
    }

    @Synchronized
    fun get(key: K): V? = values[key]

    @Synchronized
    fun put(key: K, value: V) {
        values[key] = value
    }

    @Synchronized
    fun clear() = values.clear()
}
