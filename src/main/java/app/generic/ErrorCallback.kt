package app.generic

/** Receives an error. */
fun interface ErrorCallback<T> {
    fun call(error: T)
}
