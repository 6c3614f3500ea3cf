package app.navigation

import app.drawer.menu.DrawerMenuItem

/** Told of the entry chosen in the navigation drawer. */
interface DrawerListener {
    fun onDrawerItemClick(item: DrawerMenuItem)
}
