/*
 * Sends a CANCEL_LOADING part action to the presenter for every part in the set, each with the
 * request's configuration and item; the set itself is left unchanged.
 */
package app.configurator.controller

import app.configurator2.ConfiguratorController
import app.scene8.ScenePresenter
import com.talrerel.quadenix.core.model.objects.server.BasePart

class CancelLoadingOp(
    private val parts: Set<BasePart<*, *>>,
    private val controller: ConfiguratorController,
    private val request: PartLoadRequest
) : () -> Unit {
  override fun invoke() {
    val i = parts.iterator()
    while (i.hasNext()) {
      controller.presenter.onPartAction(
          ScenePresenter.PartAction.CANCEL_LOADING, request.configuration, i.next(), request.item)
    }
  }
}
