package app.ui

import errors.ErrorBuilder
import io.reactivex.rxjava3.functions.Consumer

/** The error handler as the Consumer an Rx subscription takes. */
val ((Throwable) -> Unit).errorConsumer: Consumer<Throwable>
    get() = Consumer { this(it) }

/** The error handler as an Rx Consumer: each failure reaches it as an ErrorBuilder's error. */
@get:JvmName("errorBuilderConsumer")
val ((ErrorBuilder.Error) -> Unit).errorConsumer: Consumer<Throwable>
    get() = Consumer { this(ErrorBuilder.fromThrowable(it).error) }
