/*
 * Resets the scene to an unloaded 3D state and switches the current 3D application, if there is
 * one, to the given mode.
 */
package app.configurator.controller

import app.configurator2.ConfiguratorController
import app.visualization.Visualization3dApplication
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d

class Reset3dMode(
    private val sceneModule: SceneModule,
    private val mode3d: Mode3d
) : (ConfiguratorController) -> Unit {
  override fun invoke(controller: ConfiguratorController) {
    // Unfinished loading is first completed through FinishLoading3dMode.
    if (sceneModule.get3dState() !== SceneModule.State3d.LOADED) {
      sceneModule.controllerOp(FinishLoading3dMode(sceneModule))
    }
    sceneModule.set3dState(SceneModule.State3d.NOT_LOADED)
    Visualization3dApplication.current?.switchMode(mode3d)
  }
}
