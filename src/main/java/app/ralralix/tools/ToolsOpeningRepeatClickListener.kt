/*
 * Click handler that tracks the same tools-opening input as ToolsOpeningClickListener, so both
 * clicks are recorded under one input.
 */
package app.ralralix.tools

import android.view.View
import app.configurator.AppContext
import com.talrerel.quadenix.android.activities.fragments.RalralixFragment
import app.configurator.listeners.InputListener.ConfiguratorInput.RALRALIX_TOOLS_OPENING

class ToolsOpeningRepeatClickListener(
        val fragment: RalralixFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Tracking runs inside fragment.withView rather than directly in onClick.
        fragment.withView {
            // analytics
            AppContext.instance.tracker()
                    .track(RALRALIX_TOOLS_OPENING)
        }
    }
}
