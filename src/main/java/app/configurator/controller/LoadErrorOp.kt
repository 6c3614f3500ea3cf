/*
 * Reports a failed part load to the scene module with a list copy of the pending parts, then
 * empties the set and runs each request callback when callbacks are present.
 */
package app.configurator.controller

import app.configurator2.ConfiguratorController
import com.talrerel.quadenix.core.model.objects.server.BasePart

class LoadErrorOp(
    private val sceneModule: SceneModule,
    private val throwable: Throwable,
    private val request: PartLoadRequest,
    private val parts: MutableSet<BasePart<*, *>>
): (ConfiguratorController) -> Unit {

  override fun invoke(controller: ConfiguratorController) {
    sceneModule.onPartsLoadError(
        controller,
        throwable,
        request.configuration.instanceId(),
        parts.toList(),
        request.item)
    parts.clear()
    if (request.callbacks != null) {
      for (callback in request.callbacks) {
        callback.run()
      }
    }
  }

}
