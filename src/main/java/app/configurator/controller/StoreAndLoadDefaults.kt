/*
 * Stores a copy of the request's part as the displayed part, then asks the scene module to load
 * default parts for it. The call passes the given instances and a lambda that computes the
 * defaults. The lambda chooses the computation by part type: accessories use the id list and the
 * approximate-matching setting, shades use the request's auto-apply mode, and any other type
 * throws.
 */
package app.configurator.controller

import app.datalayer.DataLayerRegistry as CatalogRegistry
import app.configurator2.ConfiguratorController
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.BasePart
import com.talrerel.quadenix.core.model.objects.server.Shade
import com.talrerel.quadenix.core.model.utils.parts.PartsUtils

class StoreAndLoadDefaults(
    private val request: PartLoadRequest,
    private val sceneModule: SceneModule,
    private val instances: List<PartInstance>,
    private val ids: List<Long>,
) : (ConfiguratorController) -> Unit {
  override fun invoke(controller: ConfiguratorController) {
    // The request must carry a part; a null part throws here before anything is stored.
    val part = request.part!!
    val copy: BasePart<*, *> = part.copy()
    request.store.storeDisplayedPart(copy)
    sceneModule.loadDefaultParts(
        controller,
        request,
        {
          DataLayerRegistry.partsRepository()
          if (part is Accessory) {
            PartsUtils.defaultPartsOnAccessoryLoad(
                request.configuration,
                CatalogRegistry.database(),
                part,
                null,
                ids,
                false,
                ModelConfiguration.isApproximativeAccessoryMatchingEnabled)
          } else if (part is Shade) {
            PartsUtils.defaultPartsOnShadeLoad(
                request.configuration,
                CatalogRegistry.database(),
                part,
                null,
                false,
                request.autoApplyMode)
          } else {
            // Thrown from inside the lambda, so it surfaces wherever loadDefaultParts invokes it
            // rather than at construction.
            throw IllegalArgumentException(
                "Unsupported part type for default item loading : ${part.partType()}")
          }
        },
        instances)
  }
}
