package screens

import app.ui.AnimationMode
import com.talrerel.quadenix.core.model.objects.server.PointOfInformation
import app.popup.ItemPopup as DetailsPopup

/**
 * The item popup of the visualization screen: it shows an item in the details popup and tells its
 * listener when an item is shown or hidden and when the infos of a point are asked for.
 */
class ItemPopup(private val popup: DetailsPopup) {

    interface PopupListener {
        fun onItemShown(item: Item?)
        fun onItemHidden(item: Item?)
        fun onInfos(pointOfInformation: PointOfInformation?)
    }

    /** An item the popup shows, through its details. */
    open class Item(val details: DetailsPopup.PopupItem)

    class PointOfInformationItem(val pointOfInformation: PointOfInformation?) : Item(DetailsPopup.PoiItem(requireNotNull(pointOfInformation)))

    /** Told of the items shown and hidden; none while the screen is stopped. */
    var popupListener: PopupListener? = null

    private var current: Item? = null

    fun show(listener: PopupListener, item: Item, animType: AnimationMode) {
        current = item
        popup.show(DetailsListener(listener), item.details, animType)
        popupListener?.onItemShown(item)
    }

    /** @return false when nothing was shown */
    fun hide(animType: AnimationMode): Boolean {
        val hidden = popup.hide(animType)
        if (hidden) popupListener?.onItemHidden(current)
        current = null
        return hidden
    }

    fun saveState(bundle: android.os.Bundle) = popup.saveState(bundle)

    private inner class DetailsListener(private val listener: PopupListener) : DetailsPopup.PopupListener {
        override fun onClose() {
            hide(AnimationMode.ANIMATE)
        }

        override fun onVisualize(item: DetailsPopup.PopupItem) {
            hide(AnimationMode.ANIMATE)
        }

        override fun onInfos(item: DetailsPopup.PopupItem) {
            listener.onInfos((item as? DetailsPopup.PoiItem)?.poi)
        }
    }
}
