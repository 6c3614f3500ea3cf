/*
 * Receives the parts to remove and runs a RemovePartsAction for them through the scene module's
 * controllerOp, sharing its model and allParts set with that action.
 */
package app.configurator.controller

import app.configurator2.ConfiguratorController
import app.loading.LoadTask
import com.talrerel.quadenix.core.model.objects.server.BasePart

internal class RemovePartsCallback(
    private val controller: SceneModule,
    private val model: LoadTask,
    private val allParts: MutableSet<BasePart<*, *>>
) : (List<BasePart<*, *>>) -> Unit {

    override fun invoke(partsToRemove: List<BasePart<*, *>>) {
        val action: (ConfiguratorController) -> Unit = RemovePartsAction(
            model, allParts,
            partsToRemove, controller
        )
        controller.controllerOp(action)
    }

}
