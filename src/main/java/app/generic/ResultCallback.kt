package app.generic

/** Receives the result of an operation once it is done (the created or saved project...). */
fun interface ResultCallback<T> {
    fun call(value: T)
}
