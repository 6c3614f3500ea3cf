/*
 * Copies one configuration's transformations onto another configuration with matching structure,
 * then sets the state to replace configurations while keeping transformations.
 */
package app.configurator4

import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import app.scene8.ProjectState

/**
 * Copies transformations from the first configuration to the second one, when possible.
 */
class TransformationCopier(
    private val configuration: Configuration,
    private val state: ProjectState,
) : (Configuration) -> Unit {
    override fun invoke(otherConfig: Configuration) {
        // Both checks compare by identity, so an equal but distinct support object blocks the copy
        // and leaves the state's mode unchanged.
        if (otherConfig.structure().transformationFlag() === configuration.structure()
                .transformationFlag() && otherConfig.structure()
                .support() === configuration.structure().support()
        ) {
            otherConfig.setTransformations(configuration.transformations())
            state.setMode(ProjectState.ProjectLoadMode.REPLACE_CONFIGURATIONS_WITH_TRANSFORMATIONS)
        }
    }
}
