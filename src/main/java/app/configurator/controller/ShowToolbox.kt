/*
 * When the tutorial is hidden, shows the toolbox on its NO_TOOLBOX page and marks the tutorial
 * displayed; when it is already displayed, nothing happens.
 */
package app.configurator.controller

import app.configurator2.ConfiguratorController
import app.configurator.toolbox.ToolboxContract

object ShowToolbox : (ConfiguratorController) -> Unit {

  override fun invoke(controller: ConfiguratorController) {
    if (!controller.presenter.tutorialState.isDisplayed) {
      controller
          .toolbox
          .show(ToolboxContract.ToolboxPage.NO_TOOLBOX)
      controller.presenter.setTutorialState(ArController.DisplayState.DISPLAYED)
    }
  }
}
