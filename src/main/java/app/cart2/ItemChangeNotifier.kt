package app.cart2

import app.recap.ConfigRecapItem as CartItem
import app.recap.RecapItem as CartEntry

/** Tells every cart listener that the given item at the given position changed. */
class ItemChangeNotifier(
    private val adapter: CartAdapter,
    private val item: CartEntry,
    private val position: Int,
) : Function0<Unit> {

    /**
     * Listeners are called in the set's iteration order. The cast throws if the entry is not a
     * CartItem.
     */
    override fun invoke(): Unit {
        val iterator = CartAdapter.getListeners(adapter).iterator()
        while (iterator.hasNext()) {
            iterator.next().onItemChanged(item as CartItem, position)
        }
        return Unit
    }
}
