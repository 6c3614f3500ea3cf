/*
 * Moves the presenter from white-page edition step 1 to step 2 when invoked; in any other state it
 * changes nothing.
 */
package app.configurator.controller

import app.configurator2.ConfiguratorController

object AdvanceWhitePageEditionStep : (ConfiguratorController) -> Unit{
  override fun invoke(controller: ConfiguratorController) {
    val presenter = controller.presenter
    if (presenter.userContextState == ArController.ArState.WHITE_PAGE_EDITION_STEP1) {
      presenter.setUserContextState(
          ArController.ArState.WHITE_PAGE_EDITION_STEP2)
    }
  }
}
