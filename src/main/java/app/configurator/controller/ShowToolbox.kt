package app.configurator.controller

import app.configurator.AppContext
import app.configurator2.ConfiguratorController
import app.toolbox.Toolbox

object ShowToolbox : (ConfiguratorController) -> Unit {

  override fun invoke(controller: ConfiguratorController) {
    // Toolbox content is cleared before the tutorial shows. Nothing happens if it is already
    // displayed.
    if (!controller.presenter.tutorialState.isDisplayed) {
      AppContext
          .ui()
          .getToolbox()
          .setContent(Toolbox.Content.NO_TOOLBOX)
      controller.presenter.setTutorialState(ArController.DisplayState.DISPLAYED)
    }
  }
}
