/*
 * Tracks views: getViews returns a MutableSet of them, and addView registers one more.
 */
package app.listeners.panel

import android.view.View

interface ViewRegistry {

    fun getViews(): MutableSet<View>

    fun addView(view: View)

}
