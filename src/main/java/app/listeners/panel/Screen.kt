/*
 * Declares the lifecycle every panel screen shares. A screen binds to an activity, starts and
 * resumes, and saves its state to a Bundle and restores it from one. It can also be prepared,
 * detached and unbound. params names the NavigationEntry the screen was opened for. That entry
 * maps to a coarser ScreenType and says whether the screen sits in the drawer.
 */
package app.listeners.panel

import android.os.Bundle
import com.talrerel.quadenix.android.activities.BaseActivity

interface Screen {

    /**
     * Several entries share a ScreenType, so this entry, not key() alone, tells CATALOG_IN_DRAWER
     * apart from CATALOG_IN_HOME_PRIMARY.
     */
    val params: NavigationEntry

    /**
     * The activity parameter accepts null.
     */
    fun bindActivity(activity: BaseActivity?)
    fun onStart()
    fun onResume()
    /**
     * saveState accepts a null bundle, while restoreState requires one.
     */
    fun saveState(bundle: Bundle?)
    fun restoreState(bundle: Bundle)
    fun prepare()
    fun detach()
    fun isActive(): Boolean
    fun unbind()

    /**
     * Navigation entry point, in drawer or in main activity.
     *
     * @param [controllerKey] the associated [ScreenType]
     * @param [isInDrawer] `true` if the entry is in the drawer, `false` otherwise
     */
    enum class NavigationEntry(private val controllerKey: ScreenType, private val isInDrawer: Boolean) {
        // The six entries whose names end in IN_DRAWER are the only ones with isInDrawer set to
        // true. Ten entries map to CATALOG, among them BOOKMARKS_IN_VISUALIZATION and
        // COLLECTION_IN_VISUALIZATION.
        ALBUM(controllerKey = ScreenType.ALBUM, isInDrawer = false),
        BARCODES(controllerKey = ScreenType.BARCODES, isInDrawer = false),
        BOOKMARKS_IN_ACTIVITY(controllerKey = ScreenType.BOOKMARKS, isInDrawer = false),
        BOOKMARKS_IN_DRAWER(controllerKey = ScreenType.BOOKMARKS, isInDrawer = true),
        BOOKMARKS_IN_VISUALIZATION(controllerKey = ScreenType.CATALOG, isInDrawer = false),
        CART_IN_ACTIVITY(controllerKey = ScreenType.CART, isInDrawer = false),
        CATALOG_IN_ACTIVITY(controllerKey = ScreenType.CATALOG, isInDrawer = false),
        CATALOG_IN_DRAWER(controllerKey = ScreenType.CATALOG, isInDrawer = true),
        CATALOG_SEARCH_IN_DRAWER(controllerKey = ScreenType.CATALOG, isInDrawer = true),
        CATALOG_IN_HOME_PRIMARY(controllerKey = ScreenType.CATALOG, isInDrawer = false),
        CATALOG_IN_HOME_SECONDARY(controllerKey = ScreenType.CATALOG, isInDrawer = false),
        CATALOG_IN_VISUALIZATION(controllerKey = ScreenType.CATALOG, isInDrawer = false),
        CATALOG_DATASHEET_IN_VISUALIZATION(controllerKey = ScreenType.CATALOG, isInDrawer = false),
        CATALOG_REPLACEMENT_IN_VISUALIZATION(controllerKey = ScreenType.CATALOG, isInDrawer = false),
        COLLECTION_IN_VISUALIZATION(controllerKey = ScreenType.CATALOG, isInDrawer = false),
        CHOOSER_ACCESSORIES(controllerKey = ScreenType.CHOOSER_ACCESSORIES, isInDrawer = false),
        CHOOSER_SHADES(controllerKey = ScreenType.CHOOSER_SHADES, isInDrawer = false),
        CHOOSER_TARGETS(controllerKey = ScreenType.CHOOSER_TARGETS, isInDrawer = false),
        CHOOSER_THEMES(controllerKey = ScreenType.CHOOSER_THEMES, isInDrawer = false),
        DATASHEET_IN_ACTIVITY(controllerKey = ScreenType.DATASHEET, isInDrawer = false),
        DATASHEET_IN_DRAWER(controllerKey = ScreenType.DATASHEET, isInDrawer = true),
        DATASHEET_SEARCH_IN_DRAWER(controllerKey = ScreenType.DATASHEET, isInDrawer = true),
        DATASHEET_IN_VISUALIZATION(controllerKey = ScreenType.DATASHEET, isInDrawer = false),
        DATASHEET_REPLACEMENT_IN_VISUALIZATION(controllerKey = ScreenType.DATASHEET, isInDrawer = false),
        MULTI_CATALOG_DATASHEET_IN_VISUALIZATION(controllerKey = ScreenType.MULTI_CATALOG, isInDrawer = false),
        MULTI_CATALOG_IN_VISUALIZATION(controllerKey = ScreenType.MULTI_CATALOG, isInDrawer = false),
        MULTI_CATALOG_REPLACEMENT_IN_VISUALIZATION(controllerKey = ScreenType.MULTI_CATALOG, isInDrawer = false),
        RECAP_CART(controllerKey = ScreenType.RECAP, isInDrawer = false),
        RECAP_ONLY(controllerKey = ScreenType.RECAP, isInDrawer = false),
        RECAP_PROJECT(controllerKey = ScreenType.RECAP, isInDrawer = false),
        RECAP_SEND(controllerKey = ScreenType.RECAP, isInDrawer = false),
        HOME(controllerKey = ScreenType.HOME, isInDrawer = false),
        PROJECTS_IN_ACTIVITY(controllerKey = ScreenType.PROJECTS, isInDrawer = false),
        PROJECTS_IN_DRAWER(controllerKey = ScreenType.PROJECTS, isInDrawer = true),
        SENDER_IN_ACTIVITY(controllerKey = ScreenType.SENDER, isInDrawer = false),
        SETTINGS_IN_ACTIVITY(controllerKey = ScreenType.SETTINGS, isInDrawer = false),
        SETTINGS_IN_VISUALIZATION(controllerKey = ScreenType.SETTINGS, isInDrawer = false),
        VISUALIZATION(controllerKey = ScreenType.VISUALIZATION, isInDrawer = false);

        // Returns the flag given in the constructor; for example, DATASHEET_SEARCH_IN_DRAWER gives
        // true and DATASHEET_IN_VISUALIZATION gives false.
        fun isInDrawer(): Boolean = isInDrawer
        // Entries can share a key: RECAP_CART, RECAP_ONLY, RECAP_PROJECT and RECAP_SEND all return
        // RECAP.
        fun key(): ScreenType = controllerKey
    }

    /**
     * There are seventeen kinds of screen, and each is the key of at least one NavigationEntry.
     */
    enum class ScreenType {
        ALBUM, BARCODES, BOOKMARKS, CART, CATALOG,
        CHOOSER_ACCESSORIES, CHOOSER_SHADES, CHOOSER_TARGETS, CHOOSER_THEMES,
        DATASHEET, MULTI_CATALOG, RECAP, HOME, PROJECTS, SENDER, SETTINGS,
        VISUALIZATION;
    }
}
