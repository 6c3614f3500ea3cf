/*
 * Singleton operation that sets the presenter's AR state to IDLE, passing true.
 */
package app.configurator.controller

import app.configurator2.ConfiguratorController

object ResetToIdleOp : (ConfiguratorController) -> Unit {
  override fun invoke(configurator: ConfiguratorController) {
    configurator.presenter.setArState(ArController.ArState.IDLE, true)
  }
}
