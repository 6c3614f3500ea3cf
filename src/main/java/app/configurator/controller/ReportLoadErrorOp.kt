package app.configurator.controller

import app.configurator.parts.ItemState
import app.configurator2.ConfiguratorController
import app.scene8.ScenePresenter.PartAction
import com.talrerel.quadenix.core.model.objects.server.BasePart

internal class ReportLoadErrorOp(
  private val parent: SceneModule,
  private val throwable: Throwable,
  private val itemState: ItemState,
  private val failedParts: MutableSet<BasePart<*, *>>
) : (ConfiguratorController) -> Unit {
  override fun invoke(configurator: ConfiguratorController) {
    // The failure is reported against the configuration's instance id along with both chooser
    // items; each failed part is reported as not loaded in 3D.
    parent.reportLoadError(
        configurator,
        throwable,
        itemState.configuration.instanceId(),
        failedParts.map { part ->
          Runnable { configurator.presenter.onPartAction(PartAction.LOADING_IN_3D_ERROR, itemState.configuration, part, itemState.chooserItem) }
        },
        itemState.chooserItem,
        itemState.otherChooserItem
    )
    // The shared failed set is emptied after reporting, so later reports start from an empty set.
    failedParts.clear()
  }
}
