package callbacks

/** Receives a value (a loaded configuration, an error); usable wherever Rx takes a Consumer. */
fun interface ValueConsumer<T : Any> : io.reactivex.rxjava3.functions.Consumer<T>
