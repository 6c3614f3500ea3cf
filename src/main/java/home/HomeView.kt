package home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.InnersenseViewPager
import app.popup.ItemPopup
import app.popup.PopupArrows
import app.ui.AnimationMode
import app.ui2.ActivityWrapper
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.layouts.FixedViewPager
import com.talrerel.quadenix.core.model.objects.server.Furniture
import com.talrerel.quadenix.core.model.objects.server.PhotoPointOfInformation
import java.io.Serializable

/**
 * The home screen: the pager of the slides with its arrows, the panels layout, the search button
 * and the popup of the furniture a photo point shows.
 *
 * @param horizontalScroll whether each slide takes only part of the pager, the next ones showing
 */
class HomeView(view: View, private val horizontalScroll: Boolean) : ActivityWrapper(view) {
    private val homeLayout = HomeLayout(view)
    private val pager: FixedViewPager by lazy { findView<FixedViewPager>(R.id.fragment_home_pager) }
    private val arrows = NavigationArrows(PopupArrows("Home", view, R.id.fragment_home_next, R.id.fragment_home_previous))
    private val popup = HomePopup(ItemPopup(findView(R.id.fragment_home_popup), "Home"))

    /** Told of the slide shown, once the layout is ready. */
    var pageChangeListener: InnersenseViewPager.OnPageChangeListener? = null

    val isLandscape: Boolean
        get() = homeLayout.isLandscape

    val searchButtonContainer: View by lazy { findView<View>(R.id.fragment_home_search_container) }

    fun layout(): HomeLayout = homeLayout

    fun pager(): FixedViewPager = pager

    fun arrows(): NavigationArrows = arrows

    fun popup(): HomePopup = popup

    fun searchButton(): View = findView(R.id.fragment_home_search_button)

    fun setEmptyMessageVisible(visible: Boolean) {
        findView<View>(R.id.fragment_home_empty).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        pager.clipToPadding = !horizontalScroll
        pager.setAlbumArrows(arrows.arrows)
    }

    override fun restoreState(bundle: Bundle?) {
        arrows.arrows.restoreState(bundle)
        popup.popup.restoreState(bundle)
    }

    /** The pager's arrows, and the state they save. */
    class NavigationArrows(val arrows: PopupArrows) {
        val stateKey: String
            get() = arrows.stateTag
        val state: Serializable
            get() = arrows.iconState

        fun leftArrow(): ImageView? = arrows.getPreviousView()

        fun rightArrow(): ImageView? = arrows.getNextView()
    }

    /** The popup of a photo point's furniture; the fragment holding the view hears its clicks. */
    inner class HomePopup(val popup: ItemPopup) {
        /** Set once the layout is done: nothing is shown before. */
        var ready = false

        fun saveState(bundle: Bundle) = popup.saveState(bundle)

        /** Hides the popup; false when it was not shown. */
        fun close(animation: AnimationMode): Boolean = popup.hide(animation)

        /** A point without furniture to show: the popup closes. */
        fun showInformation(information: PhotoPointOfInformation) {
            close(AnimationMode.ANIMATE)
        }

        fun showFurniture(furniture: Furniture?) {
            if (!ready || furniture == null) {
                close(AnimationMode.ANIMATE)
                return
            }
            val listener = FragmentManager.findFragment<Fragment>(root) as ItemPopup.PopupListener
            popup.show(listener, ItemPopup.FurnitureItem(furniture), AnimationMode.ANIMATE)
        }
    }
}

/** The pager plays its slides one after the other until stopped. */
fun FixedViewPager.startSlideshow() = setLoopEnabled(true)

fun FixedViewPager.stopSlideshow() = setLoopEnabled(false)

fun FixedViewPager.setSlideshowEnabled(enabled: Boolean) = setLoopEnabled(enabled)
