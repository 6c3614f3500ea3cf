/*
 * Reports closing to the recap's host when the open-cart button is tapped; the recap must have a
 * host, or !! throws.
 */
package app.visualization

import android.view.View
import com.talrerel.quadenix.android.activities.fragments.visualization.ToolRecap

class ToolRecapCartClick(
    private val recap: ToolRecap
) : (View) -> Unit {
    override fun invoke(button: View) {
        ToolRecap.host(recap)!!.onClosed()
    }
}
