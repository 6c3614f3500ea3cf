package actions

import app.recap.ConfigRecapItem
import app.recap.ProjectRecapItem

/**
 * What the cart list reports to its screen: a project (group) or a configuration line changed,
 * added, removed or selected, at its position in the list.
 */
interface CartActions {
    fun onGroupChanged(group: ProjectRecapItem?, i: Int)
    fun onItemAdded(line: ConfigRecapItem?, i: Int)
    fun onItemChanged(item: ConfigRecapItem, i: Int)
    fun onRemoved(line: ConfigRecapItem?, i: Int)
    fun onSelected(group: ProjectRecapItem?, i: Int)
    fun onItemSelected(line: ConfigRecapItem?, i: Int)
}
