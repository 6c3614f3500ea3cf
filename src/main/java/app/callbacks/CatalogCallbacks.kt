package app.callbacks

import app.recap.ConfigRecapItem as CartItemConfig
import app.recap.ProjectRecapItem as CartItemProject

/**
 * What the cart list asks of its screen, for the row at [position][onConfigurationEdit].
 */
interface CatalogCallbacks {
    /** The cart was loaded: its recap is shown. */
    fun onLoaded()

    fun onConfigurationDuplicate(item: CartItemConfig, position: Int)
    fun onConfigurationEdit(item: CartItemConfig, position: Int)
    fun onConfigurationRemove(item: CartItemConfig, position: Int)
    fun onProjectRemove(item: CartItemProject, position: Int)
    fun duplicateProject(item: CartItemProject, position: Int)
    fun copyConfiguration(item: CartItemConfig, position: Int)

    /* The names the cart list's rows call them by (see actions.CartActions). */

    /** A configuration row was clicked: it opens in the configurator. */
    fun onItemSelected(item: CartItemConfig?, position: Int) {
        item?.let { onConfigurationEdit(it, position) }
    }

    /** A project row was clicked: it opens in the configurator. */
    fun onSelected(item: CartItemProject?, position: Int) {
        item?.let { duplicateProject(it, position) }
    }

    fun onItemAdded(item: CartItemConfig?, position: Int) {
        item?.let { onConfigurationDuplicate(it, position) }
    }

    fun onItemChanged(item: CartItemConfig, position: Int) = copyConfiguration(item, position)

    /** The remove button of a configuration row. */
    fun onRemoved(item: CartItemConfig?, position: Int) {
        item?.let { onConfigurationRemove(it, position) }
    }

    /** The remove button of a project row. */
    fun onGroupChanged(item: CartItemProject?, position: Int) {
        item?.let { onProjectRemove(it, position) }
    }
}
