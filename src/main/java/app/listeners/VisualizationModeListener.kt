/*
 * Writes the chosen Mode3d's server value to the VISUALIZATION_MODE preference, following the same
 * position mapping as ViewerModeResolver.
 */
package app.listeners

import android.view.View
import android.widget.AdapterView
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import app.preferences.Preferences

/**
 * Stores the visualization mode picked in the spinner; position 1 means AR when it is supported.
 */
class VisualizationModeListener(
  val arSupported: Boolean,
  val controller: SettingsController
) : AdapterView.OnItemSelectedListener {

  override fun onItemSelected(
    parent: AdapterView<*>,
    view: View?,
    position: Int,
    id: Long
  ) = Preferences.putString(controller.baseActivity!!, "VISUALIZATION_MODE", when (position) {
    // Without AR, positions 1 and 2 both store VIEWER, which ViewerModeResolver maps back to 1.
    // Any unexpected position stores SERVER_DEFAULT.
    0 -> Mode3d.SERVER_DEFAULT
    1 -> if (arSupported) Mode3d.AR else Mode3d.VIEWER
    2 -> Mode3d.VIEWER
    else -> Mode3d.SERVER_DEFAULT
  }.serverValue())

  override fun onNothingSelected(parent: AdapterView<*>) = Unit
}
