/*
 * Passes the full list of Callbacks.Type values and the same visible flag to every editor in the
 * configurator's view.
 */
package app.configurator.controller

import app.configurator2.ConfiguratorController
import app.callbacks.Callbacks

class UpdateAllPartsOp(private val visible: Boolean) : (ConfiguratorController) -> Unit {
  override fun invoke(configurator: ConfiguratorController) {
    for (editor in configurator.getView().getEditors()) {
      editor.setCallbackTypes(listOf(*Callbacks.Type.values()), visible)
    }
  }
}
