/*
 * Builds a LoadContext for partId and passes it to SceneModule.loadPart with a theme-shades
 * supplier and an empty list. Its single callback applies chooserItem with the toolbox's
 * auto-apply mode. When chooserItem is null, the callback reports a no-item error instead.
 */
package app.configurator.controller

import app.configurator.parts.LoadContext
import app.configurator2.ConfiguratorController
import com.talrerel.quadenix.core.model.objects.runtime.PartChooserItem

internal class LoadPartOp(
  private val partId: Long,
  private val chooserItem: PartChooserItem?,
  private val otherChooserItem: PartChooserItem?,
  private val parent: SceneModule
) : (ConfiguratorController) -> Unit {
  override fun invoke(configurator: ConfiguratorController) {
    val loadContext = LoadContext(configurator, partId)
    loadContext.setCallbacks(
        arrayOf(
            if (chooserItem != null) Runnable { configurator.applyChooserItem(partId, chooserItem, null, null, configurator.toolbox.autoApplyMode()) }
            else Runnable { loadContext.reportNoItemError() }
        )
    )
    // The context's own chooser item stays null, so chooserItem is used only inside the callback.
    loadContext.setChooserItem(null)
    loadContext.setOtherChooserItem(otherChooserItem)
    parent.loadPart(
        configurator,
        loadContext,
        AllShadesFromThemeSupplier(loadContext),
        emptyList()
    )
  }
}
