package app.callbacks

import app.listeners.panel.SearchPanel

/**
 * What the options lists ask of their chooser: its state, and the news that an option changed.
 */
interface OptionCallbacks {
    fun data(): SearchPanel.SearchPanelState<*, *, *>
    fun onChanged(o: Any?)
}
