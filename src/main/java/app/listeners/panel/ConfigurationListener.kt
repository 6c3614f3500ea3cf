/*
 * Receives a configuration panel's shown, dismissed and cancelled events and its visibility
 * changes.
 */
package app.listeners.panel

interface ConfigurationListener {
    fun onDismiss()
    fun onShown()
    fun onCancelled()
    fun setVisible(visible: Boolean)
}
