package callbacks

import android.content.DialogInterface

/**
 * What a dialog button does: it gets the dialog and the DialogInterface.BUTTON_* id of the button.
 */
typealias ClickAction = (DialogInterface, Int) -> Unit
