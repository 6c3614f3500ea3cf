/*
 * Hides the tutorial and returns true if it is displayed; returns false and changes nothing when
 * it is already hidden.
 */
package app.configurator.controller

import app.configurator2.ConfiguratorController

object HideToolboxIfDisplayed : (ConfiguratorController) -> Boolean{

  override fun invoke(controller: ConfiguratorController): Boolean {
    return if (controller.presenter.tutorialState.isDisplayed) {
      controller.presenter.setTutorialState(ArController.DisplayState.HIDDEN)
      true
    } else {
      false
    }
  }
}
