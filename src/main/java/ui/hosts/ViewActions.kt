/*
 * Host contract: an optional RecapScreen holder, plus close and refresh.
 */
package ui.hosts

import app.listeners.panel.RecapScreen

interface ViewActions {
    fun getStateHolder(): RecapScreen?

    fun close()

    fun refresh()
}
