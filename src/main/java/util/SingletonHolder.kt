package util

/**
 * Base for a companion object that makes its class a singleton: the instance is created by the
 * creator on first use.
 */
open class SingletonHolder<out T>(creator: () -> T) {
    val instance: T by lazy(creator)
}
