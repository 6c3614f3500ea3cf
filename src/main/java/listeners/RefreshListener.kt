package listeners

import ui.rows.SettingRow

/**
 * Told of a click on a row of the settings list.
 */
interface RefreshListener {
    fun onSettingItemClicked(item: SettingRow)
}
