/*
 * Operation that passes its stored cause to the scripts' failure handling, then closes the toolbox
 * panel.
 */
package app.configurator2

class ErrorStateOp(private val cause: Throwable) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        val c = controller.scripts
        val t = cause
        c.reportFailure(t)
        controller.toolbox.closePanel()
    }
}
