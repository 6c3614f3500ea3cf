package app.modules.transformation

import kotlinx.coroutines.flow.MutableStateFlow

/** Whether the user is moving or rotating a furniture in the scene. */
object TransformationModule {
    val transformationStatus = MutableStateFlow(false)
}
