/*
 * Acts only on buttons already registered in buttonsByType, as ToolRecapButtonBinder does. A type
 * not yet bound has no entry, so it is skipped and keeps its current state.
 */
package app.visualization

import com.talrerel.quadenix.android.activities.fragments.visualization.ToolRecap
import com.talrerel.quadenix.android.activities.fragments.visualization.ToolRecap.ButtonType.ADD_TO_CART
import com.talrerel.quadenix.android.activities.fragments.visualization.ToolRecap.ButtonType.DIRECT_SEND_MAIN
import com.talrerel.quadenix.android.activities.fragments.visualization.ToolRecap.ButtonType.DIRECT_SEND_SECONDARY

/**
 * Sets the enabled state of add-to-cart and both send buttons from the host's canSend. Open cart
 * is left unchanged.
 */
class ToolRecapButtonsEnabler(
    private val recap: ToolRecap
) : (ToolRecap.ViewHolder) -> Unit {
    override fun invoke(holder: ToolRecap.ViewHolder) = with(holder) {
        // The recap must have a host, or !! throws. canSend is read once and applied to all three
        // entries.
        val canSend = ToolRecap.host(recap)!!.canSend
        val buttons = arrayOf(
            buttonsByType[ADD_TO_CART],
            buttonsByType[DIRECT_SEND_MAIN],
            buttonsByType[DIRECT_SEND_SECONDARY],
        )
        for (button in buttons) {
            if (button != null) button.isEnabled = canSend
        }
    }
}
