/*
 * Screen that opens app links, typed or scanned, in LinkActivity, passing the link as the intent's
 * data. A one-shot flag lets only one link through until prepare or onResume sets it again, so a
 * barcode seen on many frames starts a single activity.
 */
package app.listeners

import android.content.Intent
import android.net.Uri
import com.talrerel.quadenix.android.activities.LinkActivity
import com.talrerel.quadenix.android.activities.fragments.BaseFragment.FragmentOpeningMode
import app.listeners.panel.InternalLinkScreen
import app.listeners.panel.Screen
import app.ui.FlavorStrings
import com.google.android.gms.vision.barcode.Barcode
import com.talrerel.quadenix.android.casabianca.R
import controllers.BarcodesController

class InternalLinkFragment(params: Screen.NavigationEntry) : BaseConfiguratorFragment(params),
    InternalLinkScreen, BarcodesController {
    private val linkState = InternalLinkScreen.LinkState()

    override fun prepare() {
        linkState.canOpenLink = true
    }

    override fun init() {
        openingMode = FragmentOpeningMode.NORMAL
        // Marks the screen active, so isActive() and the saved state report it as ready.
        ready = true
    }

    override fun onResume() {
        linkState.canOpenLink = true
    }

    override fun openLink(link: String?) {
        // A null or empty link returns without using up the flag.
        if (linkState.canOpenLink && !link.isNullOrEmpty()) {
            linkState.canOpenLink = false
            val activity = baseActivity!!
            LinkActivity.setInternalOpening(false)
            activity.startActivity(
                Intent(activity, LinkActivity::class.java)
                    .putExtra("LinkInternalOpeningKey", true)
                    .setData(Uri.parse(link))
            )
        }
    }

    /** The scanner's codes: one of the app's links (R.string.qr_code_protocol) is opened, others are ignored. */
    override fun onBarcodeDetected(barcode: Barcode) {
        // A barcode with no raw value is dropped.
        val code = barcode.rawValue ?: return
        if (code.startsWith(FlavorStrings.getFlavorString(baseActivity, R.string.qr_code_protocol))) openLink(code)
    }
}
