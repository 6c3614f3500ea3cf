/*
 * Advances AR help for a configurator. It stops unless data is ready and AR is tracking. When AR
 * is not ready, it shows the AR view only if tutorials are allowed. Otherwise it activates AR and
 * may open the toolbox.
 */
package app.configurator.controller

import app.configurator.AppContext
import app.configurator.ConfiguratorView as AppSettings
import app.configurator2.ConfiguratorController
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d

internal class AutoHelpTutorialOp(
  private val controller: ArController,
  private val allowTutorial: Boolean
) : (ConfiguratorController) -> Unit {
  override fun invoke(configurator: ConfiguratorController) {
    if (!controller.isDataReady(configurator)) {
      return
    }

    controller.updateArState(configurator, false)
    if (!controller.isArTracking()) {
      return
    }

    if (!controller.isArReady()) {
      if (allowTutorial) controller.setArVisible(true)
    } else {
      if (!controller.isArActive()) {
        controller.setArActive(true)
        if (AppContext.settings().isFeatureEnabled(AppSettings.Feature.NEEDS_3D_TUTORIAL)) {
          controller.runOnController(ShowToolbox)
          // Returning here stops the AR auto-help branch below from opening the toolbox a second
          // time on first activation.
          return
        }
      }
      if (configurator.presenter.mode3d == Mode3d.AR &&
          AppContext.settings().isFeatureEnabled(AppSettings.Feature.ENABLE_AUTO_HELP_IN_AR)) {
        controller.runOnController(ShowToolbox)
      }
    }
  }
}
