/*
 * Drawer entries can be ordered against each other, indexed, given tabs, matched by key, and
 * queried for depth, expandability, enabled, collapsed and in-drawer state.
 */
package views

import app.configurator.ConfiguratorView

interface DrawerItem : Comparable<DrawerItem> {
    fun setIndex(index: Int)
    fun setItems(vararg items: ConfiguratorView.Tab)
    fun getDepth(): Int
    fun isExpandable(): Boolean
    fun isEnabled(): Boolean
    fun isCollapsed(): Boolean
    fun isInDrawer(): Boolean
    fun matches(key: Any): Boolean
}
