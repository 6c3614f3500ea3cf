/*
 * Handles a dialog button press: whichever button was pressed, it tells the settings controller
 * that its items changed.
 */
package app.listeners

import android.content.DialogInterface

class DialogConfirmAction(val controller: SettingsController) : (DialogInterface, Int) -> Unit {
  override fun invoke(dialog: DialogInterface, which: Int) = controller.notifyItemsChanged()
}
