/*
 * No-argument action that, when invoked, calls loadParts on the scene module with the stored
 * controller and project state.
 */
package app.configurator.controller

import app.configurator2.ConfiguratorController
import app.scene8.ProjectState

internal class LoadPartsAction(
    private val controller: SceneModule,
    private val controllerState: ConfiguratorController,
    private val loadingRequest: ProjectState
) : () -> Unit {

    override fun invoke() {
        controller.loadParts(controllerState, loadingRequest)
    }

}
