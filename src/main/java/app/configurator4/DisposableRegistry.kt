/*
 * Holds RxJava subscriptions in lists by key, so that one key's group can be disposed, or swapped
 * for a single new subscription, or all groups disposed at once. Each method touches the map only
 * while holding its lock.
 */
package app.configurator4

class DisposableRegistry {
    private val disposables = HashMap<Any, MutableList<io.reactivex.rxjava3.disposables.Disposable>>()


    fun add(key: Any, disposable: io.reactivex.rxjava3.disposables.Disposable) {
        synchronized(disposables) {
            disposables.getOrPut(key) { mutableListOf() }.add(disposable)
        }
    }

    /** Starts the task [start] gives and keeps its subscription under [key]. */
    fun add(key: Any, start: () -> io.reactivex.rxjava3.disposables.Disposable) = add(key, start())

    fun put(key: Any, disposable: io.reactivex.rxjava3.disposables.Disposable) = add(key, disposable)

    /**
     * Disposes each live subscription under key, then removes the key; a key that is absent does
     * nothing.
     */
    fun disposeKey(key: Any) = synchronized(disposables) {
        if (disposables.containsKey(key)) {
            disposables[key]!!.forEach { disposable ->
                if (!disposable.isDisposed) {
                    disposable.dispose()
                }
            }
            disposables.remove(key)
        }
    }

    /**
     * The old subscriptions are disposed and cleared before factory() runs under both locks, so
     * key ends with exactly the new one. A key that is absent gets a fresh list first.
     */
    fun replace(key: Any, factory: () -> io.reactivex.rxjava3.disposables.Disposable) {
        synchronized(disposables) {
            val keyDisposables = disposables.getOrPut(key) { mutableListOf() }
            synchronized(keyDisposables) {
                keyDisposables.forEach { disposable ->
                    if (!disposable.isDisposed) {
                        disposable.dispose()
                    }
                }
                keyDisposables.clear()
                keyDisposables.add(factory())
            }
        }
    }

    fun clear() = disposeAll()

    /**
     * Disposes every live subscription in all lists, then empties the map so that later adds start
     * new lists.
     */
    fun disposeAll() = synchronized(disposables) {
        disposables.values.flatten().forEach { disposable ->
            if (!disposable.isDisposed) {
                disposable.dispose()
            }
        }
        disposables.clear()
    }
}
