package app.controller

import app.configurator4.DisposableRegistry
import app.configurator4.JobManager
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * Base of a screen controller: its started flag, its subscriptions and its coroutine jobs, each
 * registered under a key so one concern can be replaced or cancelled on its own, and the
 * lifecycle calls its screen forwards to it.
 */
abstract class BaseController {
    /** True between onStart and onStop. */
    var started = false

    /** Subscriptions of the controller by key. */
    val disposables = DisposableRegistry()

    /** Coroutine jobs of the controller by key. */
    val tasks = JobManager(CoroutineScope(SupervisorJob()))

    abstract fun bind()

    abstract fun unbind()

    abstract fun onStart()

    abstract fun onResume()

    abstract fun onStop()

    abstract fun saveState(bundle: MutableMap<Enum<*>, Serializable>)

    abstract fun restoreState(state: Map<Enum<*>, Serializable>?)
}
