/*
 * Declares something that can return to its starting state and release what it holds.
 */
package app.listeners.panel

interface Refreshable {
    fun reset()
    fun release()
}
