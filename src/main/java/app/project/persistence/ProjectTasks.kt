package app.project.persistence

import app.configurator4.DisposableRegistry
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The running project persistence tasks, one per action: starting a task for an action disposes
 * the one still running for it.
 */
object ProjectTasks {
    private val registry = DisposableRegistry()

    fun run(action: Any, task: () -> Disposable) = registry.replace(action, task)
}
