package app.drawer.menu

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.listeners.panel.Screen

/**
 * An entry of the navigation drawer: a screen the drawer opens (entry) or a web page (url), shown
 * with its icon and title.
 */
class DrawerMenuItem(
    val type: ItemType,
    @DrawableRes val iconRes: Int,
    @StringRes val titleRes: Int,
    val entry: Screen.NavigationEntry? = null,
    val url: String? = null,
) {
    enum class ItemType {
        SCREEN,
        WEB_LINK,
    }
}
