/*
 * Deferred model load: when invoked, it tracks the scene module's model sequence for the request
 * through a progress accumulator with a no-op listener. It then subscribes so that success calls
 * onModelDataLoaded and results go to a ResultConsumer.
 */
package app.configurator.controller

import app.configurator2.ConfiguratorController
import app.configurator4.DownloadJob as JobManager
import app.listeners.ResultConsumer
import app.scene8.ProjectState

internal class LoadModelAction(
    private val controller: SceneModule,
    private val loadRequest: ProjectState,
    private val controllerState: ConfiguratorController
) : () -> Any {

    override fun invoke(): Any {
        val accumulator = JobManager.ProgressAccumulator(EmptyProgressListener())
        val loadProgress = JobManager.track(accumulator, controller.modelSequence(loadRequest))
        // Returns the value of subscribe itself, not a loaded model.
        return loadProgress.subscribe(
            { controller.onModelDataLoaded(controllerState) }, ResultConsumer(controller, controllerState, 8)
        )
    }

}
