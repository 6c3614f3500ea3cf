/*
 * Defers a scene-module part load: the controller, instance id, parts and optional item are
 * captured at construction and passed unchanged to loadParts when invoked.
 */
package app.configurator.controller

import app.configurator2.ConfiguratorController
import com.talrerel.quadenix.core.model.objects.runtime.PartChooserItem
import com.talrerel.quadenix.core.model.objects.server.BasePart

class LoadPartsOp(
    private val sceneModule: SceneModule,
    private val controller: ConfiguratorController,
    private val instanceId: Long,
    private val parts: List<BasePart<*, *>>,
    private val item: PartChooserItem?
) : () -> Unit {
  override fun invoke() {
    sceneModule.loadParts(controller, instanceId, parts, item)
  }

}
