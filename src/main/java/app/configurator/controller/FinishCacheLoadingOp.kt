/*
 * Completes a cache-backed part load by handing the loaded parts and item store to the scene
 * module, then reporting FINISH_CACHE_LOADING to the presenter for each part in the tracked set.
 */
package app.configurator.controller

import app.configurator2.ConfiguratorController
import store.ItemStore
import app.scene8.ScenePresenter
import kotlin.Pair as DataPair
import com.talrerel.quadenix.core.model.objects.server.BasePart

class FinishCacheLoadingOp(
    private val sceneModule: SceneModule,
    private val request: PartLoadRequest,
    private val partsAndModels: DataPair<List<BasePart<*, *>>, ItemStore>,
    private val parts: MutableSet<BasePart<*, *>>
) : (ConfiguratorController) -> Unit {

  override fun invoke(controller: ConfiguratorController) {
    val instanceId = request.configuration.instanceId()
    val state = partsAndModels.first
    val item = request.item
    val store = partsAndModels.second
    sceneModule.onPartsLoaded(controller, instanceId, state, item, store)
    val i: Iterator<BasePart<*, *>> = parts.iterator()
    while (i.hasNext()) {
      controller.presenter.onPartAction(
          ScenePresenter.PartAction.FINISH_CACHE_LOADING, request.configuration, i.next(), request.item)
    }
    // The set is emptied after notifying, so a second run sends no further part actions.
    parts.clear()
  }
}
