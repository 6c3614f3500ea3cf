package app.configurator.controller

import app.configurator.parts.ItemState
import app.configurator2.ConfiguratorController
import com.talrerel.quadenix.core.model.enums.enums_3d.ModelType
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.BasePart
import com.talrerel.quadenix.core.model.utils.parts.PartsUtils
import java.util.ArrayList

/** Collects the parts to unload for an item and removes them from its holder. */
internal class AccessoriesToUnloadSupplier(
  private val itemState: ItemState,
  private val context: ConfiguratorController
) : () -> List<BasePart<*, *>> {
  /**
   * Not a pure getter: every returned part is also removed from the item's holder before
   * returning.
   */
  override fun invoke(): List<BasePart<*, *>> {
    val result: MutableList<BasePart<*, *>> = ArrayList()
    // The item's own part comes first unless the item is marked to skip itself.
    if (!itemState.getSkipSelf() && itemState.part != null) {
      result.add(itemState.part!!)
    }

    if (itemState.part?.partType() === ModelType.accessory) {
      val part = itemState.part!!
      // An accessory model type backed by a non-Accessory object is rejected instead of cast.
      if (part !is Accessory) {
        throw IllegalArgumentException("Unsupported part type for item unloading : " + part.partType())
      }
      result.addAll(
          PartsUtils.accessoriesToRemoveOnAccessoryLoad(
              itemState.configuration,
              part,
              null, // We already add our part manually to result.
              itemState.selfExceptions,
              CurrentPartChecker(context)
          )
      )
    }

    // Remove loaded parts that need to be removed.
    for (part in result) {
      itemState.holder.removePart(part)
    }
    return result
  }
}
