package contracts

import com.talrerel.quadenix.core.model.objects.runtime.views.TopBannerRecap

/** The banner at the top of the visualization screen: title, price and the recap of the project. */
interface TopBannerView {

    /** Which recap the toolbox shows. */
    enum class RecapStyle { CART, SEND, PROJECT, ONLY }

    /** DISABLED shows no recap, HIDDEN keeps it collapsed, SHOWN expands it. */
    enum class BannerState { DISABLED, HIDDEN, SHOWN }

    fun updateTopBanner(bannerState: BannerState, refreshItems: Boolean, recap: TopBannerRecap?)

    fun showRecap(recapStyle: RecapStyle)

    fun hideRecap(recapStyle: RecapStyle)

    fun refreshRecap()
}
