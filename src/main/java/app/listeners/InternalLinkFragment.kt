package app.listeners

import android.content.Intent
import android.net.Uri
import com.talrerel.quadenix.android.activities.LinkActivity
import com.talrerel.quadenix.android.activities.fragments.BaseFragment.FragmentOpeningMode
import app.listeners.panel.InternalLinkScreen
import app.listeners.panel.Screen

class InternalLinkFragment(params: Screen.NavigationEntry) : BaseConfiguratorFragment(params),
    InternalLinkScreen {
    private val linkState = InternalLinkScreen.LinkState()

    override fun prepare() {
        linkState.canOpenLink = true
    }

    override fun init() {
        openingMode = FragmentOpeningMode.NORMAL
        ready = true
    }

    override fun onResume() {
        linkState.canOpenLink = true
    }

    /**
     * Each link opens once per prepare or resume: launching clears the flag, and only prepare or
     * onResume set it again. Null or empty links are ignored.
     */
    override fun openLink(link: String?) {
        if (linkState.canOpenLink && !link.isNullOrEmpty()) {
            linkState.canOpenLink = false
            val activity = baseActivity!!
            // Cleared before launching, while the intent extra separately carries true.
            LinkActivity.setInternalOpening(false)
            activity.startActivity(
                Intent(activity, LinkActivity::class.java)
                    .putExtra("LinkInternalOpeningKey", true)
                    .setData(Uri.parse(link))
            )
        }
    }
}
