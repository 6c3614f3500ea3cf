/*
 * Declares a screen that lists setting rows in a full or live view mode and reports the chosen
 * row, or a cancel, to its ItemListener.
 */
package app.listeners.panel

import ui.rows.SettingRow

interface ModeScreen : Screen {
    fun setListener(listener: ItemListener?)
    fun dismiss()
    val items: List<SettingRow>
    fun refreshView()
    val viewMode: ViewMode

    interface ItemListener {
        /**
         * The row may be null.
         */
        fun onItemSelected(settingItem: SettingRow?)
        fun onCancel()
    }

    enum class ViewMode {
        FULL_MODE,
        LIVE_MODE
    }
}
