/*
 * Saves the spinner's selected position as the screenshot mode option each time an item is picked.
 * Clearing the selection changes nothing.
 */
package app.listeners

import android.view.View
import android.widget.AdapterView
import app.screenshot.ScreenshotModeSetting

class SpinnerSelectionListener(
    private val owner: SettingsController
) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>) { /* NOP */ }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
        // pos is passed through unchanged, so the spinner's item order decides which option is
        // saved.
        ScreenshotModeSetting.saveOption(owner.baseActivity!!, pos)
    }
}
