package com.talrerel.quadenix.android.interfaces.controllers.catalog

/**
 * Told of changes in how the catalog screen shows its data.
 */
interface DataListener {
    /** The screen is now shown as a drawer (or full screen), or not. */
    fun onDrawerModeChanged(isDrawerMode: Boolean)
}
