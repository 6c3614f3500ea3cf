package app.rx

import io.reactivex.rxjava3.functions.Consumer

/** A function as an Rx consumer; [kind] tells which call site built it. */
class ConsumerAdapter<T : Any>(
    private val function: (T) -> Unit,
    private val kind: Int,
) : Consumer<T> {
    override fun accept(value: T) = function(value)
}

/** An error handler as an Rx error consumer. */
class ErrorConsumerAdapter(
    private val function: (Throwable) -> Unit,
    private val kind: Int,
) : Consumer<Throwable> {
    override fun accept(error: Throwable) = function(error)
}
