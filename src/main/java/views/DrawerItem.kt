package views

import app.configurator.ConfiguratorView

/**
 * Being Comparable lets collections of items be ordered with the standard sort functions.
 */
interface DrawerItem : Comparable<DrawerItem> {
    fun setIndex(index: Int)
    fun setItems(vararg items: ConfiguratorView.Tab)
    val depth: Int
    val isExpandable: Boolean
    val isEnabled: Boolean
    val isCollapsed: Boolean
    val isInDrawer: Boolean
    fun matches(tag: Any?): Boolean
}
