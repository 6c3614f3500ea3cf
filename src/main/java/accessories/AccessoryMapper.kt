/*
 * Maps one cursor row to an Accessory by calling readAccessory with no accessory id, the
 * location's level and the anchor suffix of its first target. The same AccessoryTempData is passed
 * for every row, so each call overwrites the previous row's values.
 */
package accessories

import app.datalayer.Cursor2
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.Accessory

class AccessoryMapper(
    private val accessoryLoader: AccessoryLoader,
    private val configuration: Configuration,
    private val location: PartInstance.PartLocation,
    private val accessoryTempData: Accessory.AccessoryTempData,
) : Function1<Cursor2, Accessory> {
    override fun invoke(input: Cursor2): Accessory =

        accessoryLoader.readAccessory(
            input,
            configuration,
            null,
            location.level,
            location.firstTargetAsAnchor().suffix(),
            accessoryTempData,
        )

}
