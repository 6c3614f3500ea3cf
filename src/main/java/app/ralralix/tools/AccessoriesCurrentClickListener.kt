/*
 * Click handler that sends the accessories-current screenshots input to the app tracker from
 * inside the fragment's withView block.
 */
package app.ralralix.tools

import android.view.View
import app.configurator.AppContext
import com.talrerel.quadenix.android.activities.fragments.RalralixFragment
import app.configurator.listeners.InputListener.ConfiguratorInput.RALRALIX_SCREENSHOTS_ACCESSORIES_CURRENT

class AccessoriesCurrentClickListener(
        val fragment: RalralixFragment
) : View.OnClickListener {
    /**
     * The clicked view is ignored; only the fragment passed in is used.
     */
    override fun onClick(view: View?) {
        fragment.withView {
            // send tracking info
            AppContext.instance.tracker()
                    .track(RALRALIX_SCREENSHOTS_ACCESSORIES_CURRENT)
        }
    }
}
