package app.configurator.parts

import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.PartChooserItem
import com.talrerel.quadenix.core.model.objects.server.BasePart
import store.ItemStore

/**
 * A part being loaded or unloaded for a chooser item: its configuration, the chooser items, the
 * store of the parts loaded for it, and the parts it keeps when unloading.
 */
class ItemState(
    val configuration: Configuration,
    val chooserItem: PartChooserItem?,
    val otherChooserItem: PartChooserItem?,
    val part: BasePart<*, *>?,
    val holder: ItemStore,
    /** Parts that are not unloaded with this one. */
    val selfExceptions: List<BasePart<*, *>>,
    private val skipSelf: Boolean,
) {
    /** True when the part itself stays loaded. */
    fun getSkipSelf(): Boolean = skipSelf
}
