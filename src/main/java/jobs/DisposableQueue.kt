package jobs

import io.reactivex.rxjava3.disposables.Disposable

/**
 * Running subscriptions by key: a new one for a key disposes the previous one of that key.
 */
class DisposableQueue {
    private val disposables = LinkedHashMap<Any, Disposable>()

    @Synchronized
    fun submit(key: Any, task: () -> Disposable) {
        disposables.remove(key)?.dispose()
        disposables[key] = task()
    }

    /**
     * Disposes every subscription.
     */
    @Synchronized
    fun clear() {
        disposables.values.forEach { it.dispose() }
        disposables.clear()
    }
}
