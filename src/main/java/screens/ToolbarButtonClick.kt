package screens

import android.content.Intent
import android.view.View
import app.ui.FlavorStrings
import com.talrerel.quadenix.android.activities.WebViewChatActivity
import com.talrerel.quadenix.android.activities.fragments.visualization.VisualizationMainFragment
import com.talrerel.quadenix.android.casabianca.R

/** The help (0) and chat (1: the chat activity, on R.string.chat_url) buttons of the visualization's toolbar. */
class ToolbarButtonClick(
    private val fragment: VisualizationMainFragment,
    private val which: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (which) {
            0 -> fragment.showHelp()
            1 -> {
                val url = FlavorStrings.get(fragment, R.string.chat_url)
                // Without a chat address for the flavor the button does nothing.
                if (url.isNotBlank()) {
                    fragment.startActivity(Intent(fragment.requireContext(), WebViewChatActivity::class.java))
                }
            }
        }
    }
}
