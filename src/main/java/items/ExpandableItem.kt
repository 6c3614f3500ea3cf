package items

import app.recycler.items.CategoryItem

/**
 * A list item that shows its sub items right below itself while it is expanded.
 */
interface ExpandableItem : AdapterItem {
    var isExpanded: Boolean

    /** Depth of the item in the tree of expandable items, 0 for a top-level item. */
    val expansionLevel: Int

    val subItems: List<CategoryItem<*, *>>
}
