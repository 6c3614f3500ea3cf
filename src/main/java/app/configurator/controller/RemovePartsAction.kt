/*
 * Removes a batch of parts from a loading model on the controller. It first tells the scene
 * presenter that cache unloading has finished, records the parts in allParts and moves the scene
 * module to LOADING_PART_DATA. Each accessory is then announced as leaving the 3D view, a wait is
 * started and an asynchronous removal is scheduled whose callbacks carry on the work. Other part
 * types are not removed and are reported as errors unless the model ignores invalid parts.
 */
package app.configurator.controller

import app.commands.Commands
import app.configurator.AppContext
import app.configurator2.ConfiguratorController
import app.loading.LoadTask
import errors.ErrorBuilder
import app.scene8.ScenePresenter
import com.talrerel.quadenix.core.model.enums.enums_3d.ModelType
import com.talrerel.quadenix.core.model.objects.server.BasePart

internal class RemovePartsAction(
    private val model: LoadTask,
    private val allParts: MutableSet<BasePart<*, *>>,
    private val partsToRemove: List<BasePart<*, *>>,
    private val controller: SceneModule
) : (ConfiguratorController) -> Unit {

    override fun invoke(configurator: ConfiguratorController) {
        // model.structure must be non-null here, or the !! throws before any part is handled.
        configurator.scenePresenter.onPartAction(
            ScenePresenter.PartAction.FINISH_CACHE_UNLOADING,
            model.configuration,
            model.structure!!,
            model.loadingRequest
        )
        // allParts is the same set RemovePartsCallback holds, so this addition is visible there
        // too.
        allParts.addAll(partsToRemove)
        controller.setLoadStage(SceneModule.LoadStage.LOADING_PART_DATA)
        for (part in partsToRemove) {
            // ok stays true only for non-accessory parts; e.g. for accessory A and another part B,
            // A is scheduled for removal and B is reported.
            var ok = true
            if (part.partType() === ModelType.accessory) {
                val r = part.relationship()
                val location = r.location()
                configurator.scenePresenter.onPartAction(
                    ScenePresenter.PartAction.WILL_REMOVE_FROM_3D,
                    model.configuration,
                    part,
                    model.loadingRequest
                )
                val callbacks = configurator.callbacks
                callbacks.controllerOp(callbacks::onWaitStarted)
                Commands.scheduleRequest(
                    location.firstTargetAsAnchor().targetFor3D(),
                    model.configuration.instanceId(),
                    location.parentId,
                    false,
                    PartRemovedCallback(controller, configurator, model, part),
                    SceneCallbacks(controller, configurator, model, part, 2)
                )
                ok = false
            }
            if (ok && !model.ignoreInvalidParts) {
                val reporter = AppContext.errorReporter()
                val builder = ErrorBuilder.forException(
                    IllegalArgumentException("ConfiguratorModel.removeParts() called with invalid part")
                )
                builder.withParts(listOf(part))
                reporter.report(builder.report)
            }
        }
    }

}
