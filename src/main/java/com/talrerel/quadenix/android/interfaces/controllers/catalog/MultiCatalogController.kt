package com.talrerel.quadenix.android.interfaces.controllers.catalog

/**
 * The screen that shows several catalog tabs (catalog, collection, bookmarks) side by side.
 */
interface MultiCatalogController {
    /** Whether its tabs are currently shown. */
    fun isDisplayed(): Boolean
}
