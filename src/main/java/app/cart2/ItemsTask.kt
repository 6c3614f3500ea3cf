package app.cart2

import app.recycler.ChildListAdapter
import app.recycler.items.CategoryItem

/**
 * Posted to an adapter's handler: puts items in the adapter when it runs.
 */
class ItemsTask<I : CategoryItem<*, *>>(private val adapter: ChildListAdapter<I>, private val items: List<I>) : Runnable {
    override fun run() = adapter.setItemsInternal(items)
}
