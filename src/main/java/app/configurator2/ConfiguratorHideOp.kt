/*
 * Stateless operation that closes the controller's toolbox panel when invoked.
 */
package app.configurator2

object ConfiguratorHideOp : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        controller.toolbox.closePanel()
    }
}
