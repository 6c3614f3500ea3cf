/*
 * Restores the project's room configuration for the current 3D mode. When the mode displays room
 * configurations, a hidden one, if present, is copied and added to the configurator. Otherwise the
 * visible one, if any, goes through Commands.scheduleRequest with a save callback and a
 * RoomConfigurationCallback.
 */
package app.configurator.controller

import app.commands.Commands
import app.configurator2.ConfiguratorController
import app.configurator2.SaveProjectCallback

internal class ReloadRoomConfigurationAction(private val controller: SceneModule) :
    (ConfiguratorController) -> Unit {

    override fun invoke(configurator: ConfiguratorController) {
        val scenePresenter = configurator.scenePresenter
        val project = scenePresenter.projectState.project
        if (configurator.scenePresenter.mode3d
                .displayRoomConfiguration()
        ) {
            if (project.hasHiddenRoomConfiguration()) {
                // The !! relies on the hasHiddenRoomConfiguration check just above; a copy is
                // added, not the project's own instance.
                val conf = project.roomConfiguration(true)!!
                configurator.addConfigurations(listOf(conf.copy()))
            }
        } else {
            val conf = project.roomConfiguration(false)
            if (conf != null) {
                Commands.scheduleRequest(
                    null,
                    conf.instanceId(),
                    -1,
                    false,
                    SaveProjectCallback(configurator, 3),
                    RoomConfigurationCallback(controller, configurator)
                )
            }
        }
    }

}
