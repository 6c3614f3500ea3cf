/*
 * Passes the selected spinner position straight to ScreenshotModeSetting as the mode. Clearing the
 * selection changes nothing, and a selection needs a non-null baseActivity.
 */
package app.listeners

import android.view.View
import android.widget.AdapterView
import app.screenshot.ScreenshotModeSetting

class SpinnerSelectionListener2(
  val controller: SettingsController
) : AdapterView.OnItemSelectedListener {

  override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) =
      ScreenshotModeSetting.setMode(controller.baseActivity!!, position)

  override fun onNothingSelected(parent: AdapterView<*>) = Unit
}
