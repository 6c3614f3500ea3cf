package com.talrerel.quadenix.android.interfaces.controllers.catalog

/**
 * Told of what the user does in the catalog screen.
 */
interface ActionListener {
    /** The search results item was selected again. */
    fun onSearchResultsSelected()
}
