/*
 * Shows the AR parts when ArController.isDataReady holds for the controller and hides them
 * otherwise.
 */
package app.configurator.controller

import app.configurator2.ConfiguratorController

class RefreshArState(
    private val arController: ArController
) : (ConfiguratorController) -> Unit {
  override fun invoke(controller: ConfiguratorController) {
    arController.setArVisible(arController.isDataReady(controller))
  }
}
