package app.configurator2

/**
 * Base of the configurator's sub-controllers. It holds the controller it is attached to and runs
 * operations against it: an operation posted before attach waits and runs on attach, in order.
 */
abstract class ControllerBase {
    /** The controller this part works for; null until attach and after release. */
    var controller: ConfiguratorController? = null

    private val pending = ArrayList<(ConfiguratorController) -> Unit>()

    open fun attach(controller: ConfiguratorController) {
        val waiting = synchronized(pending) {
            this.controller = controller
            ArrayList(pending).also { pending.clear() }
        }
        waiting.forEach { it(controller) }
    }

    /** Runs [op] now when attached, else once attached. */
    fun post(op: (ConfiguratorController) -> Unit) {
        val attached = synchronized(pending) { controller.also { if (it == null) pending.add(op) } }
        if (attached != null) {
            op(attached)
        }
    }

    /** Runs [op] only when attached; dropped otherwise. */
    fun postImmediate(op: (ConfiguratorController) -> Unit) {
        controller?.let(op)
    }

    fun runOnController(op: (ConfiguratorController) -> Unit) = post(op)

    /** The result of [op] on the attached controller, or null when none is attached. */
    fun <T> controllerOp(op: (ConfiguratorController) -> T): T? = controller?.let(op)

    /** Runs [op] on the UI thread with the attached controller, if any. */
    fun uiOp(op: (ConfiguratorController) -> Unit) {
        val attached = controller ?: return
        attached.runOnUiThread { op(attached) }
    }

    open fun reset() {}

    open fun onModeEntered() {}

    open fun onStop() {}

    /** Resets this part and detaches it; waiting operations are dropped. */
    open fun release() {
        reset()
        synchronized(pending) { pending.clear() }
        controller = null
    }
}
