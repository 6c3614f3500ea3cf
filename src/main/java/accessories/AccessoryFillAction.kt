/*
 * Adapts AccessoryLoader.fillAccessories to a one-argument function by binding a catalog and fill
 * mode, so it can be called for each batch of accessories.
 */
package accessories

import com.talrerel.quadenix.core.model.enums.FillMode
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.Catalog

internal class AccessoryFillAction(
    private val loader: AccessoryLoader,
    private val catalog: Catalog,
    private val fillingMode: FillMode,
) : Function1<MutableList<Accessory>, Unit> {
    override fun invoke(accessories: MutableList<Accessory>): Unit =
        loader.fillAccessories(accessories, catalog, fillingMode)
}
