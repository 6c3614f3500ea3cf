package app.util

/**
 * Base for a companion object that makes its class a singleton built from one argument: the first
 * getInstance call creates the instance with the creator, later calls return it.
 */
open class SingletonHolder<out T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile
    var instance: @UnsafeVariance T? = null
        private set

    fun getInstance(arg: A): T {
        instance?.let { return it }
        return synchronized(this) {
            instance ?: creator!!(arg).also {
                instance = it
                // The creator is not needed once the instance exists.
                creator = null
            }
        }
    }
}
