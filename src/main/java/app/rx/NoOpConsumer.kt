package app.rx

import io.reactivex.rxjava3.functions.Consumer

/**
 * A consumer for results nobody waits for: the value is dropped.
 */
object NoOpConsumer : Consumer<Any> {
    override fun accept(value: Any) = Unit
}
