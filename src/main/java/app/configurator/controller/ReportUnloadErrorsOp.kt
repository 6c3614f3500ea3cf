/*
 * Sends UNLOADING_FROM_CACHE_ERROR to the presenter once for each part, with the item's
 * configuration and chooser item.
 */
package app.configurator.controller

import app.configurator.parts.ItemState
import app.configurator2.ConfiguratorController
import app.scene8.ScenePresenter
import com.talrerel.quadenix.core.model.objects.server.BasePart

/** Reports each part that could not be unloaded from the cache. */
internal class ReportUnloadErrorsOp(
  private val parts: Set<BasePart<*, *>>,
  private val context: ConfiguratorController,
  private val itemState: ItemState
) : () -> Unit {
  override fun invoke() {
    // An empty set reports nothing. Calls follow the set's iteration order.
    for (part in parts) {
      context
          .presenter
          .onPartAction(
              ScenePresenter.PartAction.UNLOADING_FROM_CACHE_ERROR,
              itemState.configuration,
              part,
              itemState.chooserItem
          )
    }
  }
}
