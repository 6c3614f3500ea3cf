package exceptions

import io.reactivex.rxjava3.exceptions.CompositeException
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException
import io.reactivex.rxjava3.exceptions.UndeliverableException
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.CompletionException
import java.util.concurrent.ExecutionException

/**
 * The error behind the wrappers that reactive streams, executors and reflection put around it: the
 * first of a composite, the cause of the others, the cause of a plain RuntimeException.
 */
fun unwrap(error: Throwable): Throwable {
    var current = error
    while (true) {
        val cause = current.cause
        current = when {
            current is CompositeException && current.exceptions.isNotEmpty() -> current.exceptions[0]
            cause == null || cause === current -> return current
            current is UndeliverableException || current is OnErrorNotImplementedException ||
                current is ExecutionException || current is CompletionException ||
                current is InvocationTargetException || current.javaClass == RuntimeException::class.java -> cause
            else -> return current
        }
    }
}

@JvmName("unwrapError")
fun Throwable.unwrap(): Throwable = unwrap(this)
