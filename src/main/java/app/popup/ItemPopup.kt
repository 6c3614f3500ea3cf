/*
 * Shows a details popup for either a point of interest or a furniture item inside a container
 * view, with name, price, description, a looping photo pager and action buttons. A PopupState goes
 * from NONE to CREATED when the layout is inflated, to DISPLAYED on show, and back to CREATED on
 * hide. saveState and restoreState carry that state, and the arrow icon state, through a Bundle
 * under keys prefixed by the toString of the constructor's second argument. Views are looked up on
 * each inflation, filled by bindDetails and released by clearViews.
 */
package app.popup

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.cart2.PhotoAdapter
import app.photo.PhotoStyle
import app.ui.AnimationBuilder
import app.ui.AnimationMode
import app.ui.AnimationType
import app.ui.ViewUtils
import app.ui.listeners.ClickHandler
import app.ui.listeners.DispatchClickListener
import app.ui.listeners.DispatchingClickListener
import app.ui2.ActivityWrapper
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelImageButton
import com.talrerel.quadenix.android.util.views.layouts.FixedViewPager
import com.talrerel.quadenix.core.model.objects.runtime.price.FurniturePrices
import com.talrerel.quadenix.core.model.objects.server.Furniture
import com.talrerel.quadenix.core.model.objects.server.Photo
import com.talrerel.quadenix.core.model.objects.server.PointOfInformation

public class ItemPopup(root: View, o: Any) : ActivityWrapper(root) {

    public enum class PopupState {
        NONE, CREATED, DISPLAYED
    }

    /**
     * Lets bindDetails fill the popup without knowing the model type; a null price hides the price
     * view and an empty photo collection hides the photo area.
     */
    public interface PopupItem {
        public fun getName(): String
        public fun hasInfos(): Boolean
        public fun isVisualizable(): Boolean
        public fun description(): String?
        public fun photos(): Collection<Photo>
        public fun price(): String?
    }

    /**
     * Points of interest report no infos, no visualize action and no price, so both buttons and
     * the price view are hidden for them.
     */
    public class PoiItem(public val poi: PointOfInformation) : PopupItem {

        override fun getName(): String {
            return poi.getName()
        }

        override fun hasInfos(): Boolean {
            return false
        }

        override fun isVisualizable(): Boolean {
            return false
        }

        override fun description(): String? {
            return poi.getDescription()
        }

        override fun photos(): Collection<Photo> {
            return poi.photos()
        }

        override fun price(): String? {
            return null
        }
    }

    /**
     * Delegates to the furniture model; the infos button follows whether a datasheet exists, and
     * the price text comes from FurniturePrices.
     */
    public class FurnitureItem(public val furniture: Furniture) : PopupItem {

        override fun getName(): String {
            return furniture.name()
        }

        override fun hasInfos(): Boolean {
            return furniture.hasDatasheet()
        }

        override fun isVisualizable(): Boolean {
            return furniture.isDisplayable()
        }

        override fun description(): String? {
            return furniture.shortDescription()
        }

        override fun photos(): Collection<Photo> {
            return furniture.photos()
        }

        override fun price(): String? {
            return FurniturePrices.priceAsString(furniture)
        }
    }

    /**
     * Null until inflateDetails runs and again after clearViews, while bindDetails dereferences
     * them with !!, so binding needs an inflation since the last clear.
     */
    public var nameView: TextView? = null
    public var priceView: TextView? = null
    public var descriptionView: TextView? = null
    public var photosView: View? = null
    public var backgroundView: View? = null
    public var photoPager: FixedViewPager? = null
    public var infosButton: TalrerelImageButton? = null
    public var visualizeButton: TalrerelImageButton? = null
    public var closeButton: TalrerelImageButton? = null

    /**
     * Null until restoreState runs; show and hide read it to choose between inflating,
     * cross-fading, fading in or doing nothing.
     */
    private var state: PopupState? = null
    private var animateCorners = false

    /**
     * Prefix for every Bundle key, so popups built with different keys can save into one Bundle.
     */
    private val tag = o.toString()
    private val photoAdapter = PhotoAdapter()
    private val container = root as ViewGroup
    private val arrows = PopupArrows(
        tag + "PopupArrows",
        container,
        R.id.item_popup_next,
        R.id.item_popup_previous
    )

    /**
     * The container starts fully transparent, so nothing appears until show fades it in. A null
     * bundle gives NONE and leaves inflation to the first show; a saved CREATED or DISPLAYED
     * re-inflates the views right away.
     */
    override fun restoreState(bundle: Bundle?) {
        container.alpha = 0f
        photoAdapter.setParentPolicy(PhotoStyle.FIT_CENTER)
        photoAdapter.setBitmapConfig(Bitmap.Config.ARGB_8888)
        photoAdapter.zoomEnabled = false
        photoAdapter.notifyDataSetChanged()

        state =
            if (bundle != null) bundle.getSerializable(tag + "ITEM_POPUP_DETAILS_STATE_KEY") as PopupState else PopupState.NONE
        if (state != PopupState.NONE) {
            inflateDetails(bundle)
        }
    }

    /**
     * The arrows are detached from the pager before the pager reference is dropped.
     */
    override fun clearViews() {
        nameView = null
        priceView = null
        descriptionView = null
        photosView = null
        backgroundView = null
        photoPager?.setAlbumArrows(null)
        photoPager = null
        infosButton = null
        visualizeButton = null
        closeButton = null
    }

    /**
     * Empties and refills the shared photo adapter and resets the pager to position 0 with looping
     * on, so every bind starts at the first photo. The listener, the item and a fixed number are
     * handed unchanged to the click listener objects.
     */
    private fun bindDetails(listener: PopupListener, item: PopupItem) {
        nameView!!.text = item.getName()
        val price = item.price()
        if (price != null) {
            priceView!!.visibility = View.VISIBLE
        } else {
            priceView!!.visibility = View.GONE
        }
        // Set even when null, in which case the view is already GONE.
        priceView!!.text = price
        descriptionView!!.text = item.description()
        photoAdapter.clear()
        photoAdapter.addPhotos(item.photos())
        photosView!!.visibility =
            if (item.photos().isEmpty()) View.GONE else View.VISIBLE
        photoPager!!.savedPosition = 0
        photoPager!!.setLoopEnabled(true)
        photoPager!!.setAnimationDuration(400)
        photoPager!!.setAdapter(photoAdapter)
        infosButton!!.visibility = if (item.hasInfos()) View.VISIBLE else View.GONE
        infosButton!!.setOnClickListener(DispatchClickListener(listener, item, 10))
        visualizeButton!!.visibility =
            if (item.isVisualizable()) View.VISIBLE else View.GONE
        visualizeButton!!.setOnClickListener(
            DispatchingClickListener(
                listener,
                item,
                11
            )
        )
        closeButton!!.setOnClickListener(ClickHandler(listener, 23))
    }

    /**
     * Removes the old content first, so repeated calls never stack two layouts. The arrows restore
     * their icon state from the same bundle before being attached to the pager; a null bundle
     * gives NO_ICONS. A restored DISPLAYED state is kept, anything else becomes CREATED.
     */
    private fun inflateDetails(bundle: Bundle?) {
        container.removeAllViews()

        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_popup_details, container, false)
        container.addView(view)

        nameView = view.findViewById<TextView>(R.id.item_popup_name)
        priceView = view.findViewById<TextView>(R.id.item_popup_price)
        descriptionView = view.findViewById<TextView>(R.id.item_popup_description)
        photosView = view.findViewById<View>(R.id.item_popup_details_photos)
        backgroundView = view.findViewById<View>(R.id.item_popup_background)!!
            .also {
                val corner = it.resources
                    .getDimensionPixelSize(R.dimen.button_rounded_radius)
                    .toFloat()
                ViewUtils.applyCornerRadiusToView(
                    it,
                    corner,
                    true,
                    true,
                    animateCorners,
                    animateCorners
                )
            }

        photoPager = view.findViewById<FixedViewPager>(R.id.item_popup_photos)
        photoPager?.let {
            arrows.restoreState(bundle)
            it.setAlbumArrows(arrows)
        }

        infosButton = view.findViewById<TalrerelImageButton>(R.id.item_popup_infos)
        visualizeButton =
            view.findViewById<TalrerelImageButton>(R.id.item_popup_visualize)
        closeButton = view.findViewById<TalrerelImageButton>(R.id.item_popup_close)

        if (state != PopupState.DISPLAYED) {
            state = PopupState.CREATED
        }
    }

    /**
     * Returns false without animating when the popup is NONE or CREATED; otherwise fades the
     * container out and goes back to CREATED, keeping the views for the next show.
     */
    public fun hide(animType: AnimationMode): Boolean {
        if (state == PopupState.NONE || state == PopupState.CREATED) {
            return false
        }
        AnimationBuilder.create(container, AnimationType.ALPHA_OUT)
            .setAnimType(animType)
            .start()
        state = PopupState.CREATED
        return true
    }

    /**
     * Writes the keys that restoreState and inflateDetails read back: the popup state under the
     * tag prefix and the icon state under the arrows' own tag.
     */
    public fun saveState(bundle: Bundle) {
        bundle.putSerializable(tag + "ITEM_POPUP_DETAILS_STATE_KEY", state)
        bundle.putSerializable(arrows.stateTag, arrows.iconState)
    }

    /**
     * If already displayed and ANIMATE is asked, the old content fades out after a delay of 100,
     * is rebound in the fade-out's end callback, then fades in after another 100; otherwise it
     * binds at once and fades in with the given mode.
     */
    public fun show(eventListener: PopupListener, item: PopupItem, animType: AnimationMode) {
        if (state == PopupState.NONE) {
            inflateDetails(null)
        }
        if (state == PopupState.DISPLAYED && animType == AnimationMode.ANIMATE) {
            val fadeOut = AnimationBuilder.create(container, AnimationType.ALPHA_OUT)
            fadeOut.delay = 100L
            // Swap the content once faded out, then fade it back in
            fadeOut.onEnd = {
                bindDetails(eventListener, item)
                val fadeIn = AnimationBuilder.create(container, AnimationType.ALPHA_IN)
                fadeIn.delay = 100L
                fadeIn.start()
            }
            fadeOut.start()
        } else {
            bindDetails(eventListener, item)
            AnimationBuilder.create(container, AnimationType.ALPHA_IN)
                .setAnimType(animType)
                .start()
        }
        // Set at once, before any animation ends, so a call made during the cross-fade already
        // sees DISPLAYED.
        state = PopupState.DISPLAYED
    }

    public interface PopupListener {
        public fun onClose()
        public fun onVisualize(item: PopupItem)
        public fun onInfos(item: PopupItem)
    }

    public companion object {
        const val DEFAULT_ARG: Int = 0
    }
}
