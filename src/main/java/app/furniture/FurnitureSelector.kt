package app.furniture

import android.os.Handler
import android.os.Looper
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.objects.server.Furniture

/**
 * Hands the furniture picked on a screen to its [listener], on the main thread ([handler]).
 */
class FurnitureSelector(private val listener: Listener) {

    fun interface Listener {
        fun onFurnitureSelected(furniture: Furniture, animate: Boolean)
    }

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    fun selectFurniture(furniture: Furniture, animate: Boolean) = listener.onFurnitureSelected(furniture, animate)
}

/** Selects the first furniture of [furnitureIds] the catalogue has, if any. */
class FurnitureSelectAction(
    private val furnitureIds: List<Long>,
    private val selector: FurnitureSelector,
) : Runnable {
    override fun run() {
        furnitureIds.firstNotNullOfOrNull { DataLayerRegistry.furnitures().findById(it) }
            ?.let { selector.selectFurniture(it, true) }
    }
}
