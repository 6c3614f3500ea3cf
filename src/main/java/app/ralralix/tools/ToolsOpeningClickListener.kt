/*
 * Click handler that sends the tools-opening input to the app tracker from inside the fragment's
 * withView block.
 */
package app.ralralix.tools

import android.view.View
import app.configurator.AppContext
import com.talrerel.quadenix.android.activities.fragments.RalralixFragment
import app.configurator.listeners.InputListener.ConfiguratorInput.RALRALIX_TOOLS_OPENING

class ToolsOpeningClickListener(
        val fragment: RalralixFragment
) : View.OnClickListener {
    /**
     * The clicked view argument is ignored and may be null.
     */
    override fun onClick(view: View?) {
        fragment.withView {
            // send tracking info
            AppContext.instance.tracker()
                    .track(RALRALIX_TOOLS_OPENING)
        }
    }
}
