/*
 * Shows home slides as a list of photo tiles and reports each tile click to every registered
 * HomeSlideListener. Items come from createItem, and each SlideItem binds its slide's photo into a
 * SlideViewHolder. The photo is loaded through Glide with one shared set of options. Without a
 * usable photo, the tile is cleared and painted with the background color.
 */
package app.cart2

import android.view.View
import androidx.fragment.app.Fragment
import app.files.DirectoryNames
import app.recycler.ChildListAdapter
import app.ui.ViewUtils2
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelImageView
import com.talrerel.quadenix.core.model.objects.server.HomeSlide
import app.recycler.holders.BaseViewHolder
import app.recycler.items.AdapterItem
import app.recycler.items.CategoryItem
import java.lang.ref.WeakReference
import listeners.HomeSlideListener
import adapter.ItemAdapter
import holder.SelectableViewHolder

internal class HomeSlidesAdapter(fragment: Fragment) : ChildListAdapter<CategoryItem<HomeSlide, *>>() {
    /**
     * A HashSet, so a listener added twice is notified only once, and the order in which listeners
     * are called is not defined.
     */
    val listeners = HashSet<HomeSlideListener>()

    init {
        // Kept only as a WeakReference, so the adapter alone does not keep the fragment reachable.
        fragmentRef = WeakReference(fragment)
    }

    fun createItem(slide: HomeSlide): SlideItem {
        return SlideItem(slide)
    }

    override fun onItemClick(item: CategoryItem<HomeSlide, *>, position: Int): Boolean {
        // The cast assumes every item in this adapter is a SlideItem, as built by createItem; any
        // other CategoryItem would throw ClassCastException. Each listener receives the slide and
        // its adapter position.
        val slideItem = item as SlideItem
        for (listener in listeners) {
            listener.onSlideClicked(slideItem.item!!, position)
        }
        return false
    }

    inner class SlideItem : AdapterItem<HomeSlide, SelectableViewHolder> {
        constructor(category: Boolean, layoutRes: Int) : super(category, layoutRes) {}
        constructor(slide: HomeSlide) : super(slide) {}

        override fun getLayoutResInternal(): Int {
            return R.layout.item_slide
        }

        override fun bindViewHolderInternal(adapter: ItemAdapter<*>, holder: SelectableViewHolder, position: Int, payloads: List<Any>) {
            val vh = holder as SlideViewHolder
            val photo = item!!.photo()
            // A photo object without a URL takes the same path as no photo. The else branch clears
            // the bitmap so a recycled view does not keep showing the previous slide's image.
            if (photo != null && photo.url() != null) {
                val view = vh.photo
                view.set(glide(view.context)
                        .load(DirectoryNames.documentUrl(photo.asDocument()))
                        .apply(glideOptions))
            } else {
                val view = vh.photo
                view.setBackgroundColor(ViewUtils2.getColorCompat(view.context, R.color.background))
                view.setImageBitmap(null)
            }
        }

        override fun createViewHolderInternal(adapter: ItemAdapter<*>, itemView: View): SelectableViewHolder {
                    // Passing false makes the holder force the fixed slide height.
                    return SlideViewHolder(itemView, adapter, false)
        }

        override fun createEmptyViewHolderInternal(adapter: ItemAdapter<*>, itemView: View): SelectableViewHolder {
                    // Passing true leaves the item view at its layout height.
                    return SlideViewHolder(itemView, adapter, true)
        }
    }

    class SlideViewHolder internal constructor(view: View, adapter: ItemAdapter<*>, empty: Boolean) : BaseViewHolder(view, adapter) {
        val photo: TalrerelImageView = view.findViewById(R.id.item_slide_photo)

        init {
            // Only real slide holders get the fixed pixel height; empty holders keep whatever
            // height the layout gives them.
            if (!empty) {
                // Set the correct height
                view.layoutParams.height = view.resources.getDimensionPixelOffset(R.dimen.homeslides_recyclers_item_height)
            }
        }
    }

    companion object {
        /**
         * Shared by every slide. Images are scaled by memoryFactor and decoded as RGB_565 (2 bytes
         * per pixel instead of 4). They are center-cropped, and the error drawable replaces failed
         * loads.
         */
        private val glideOptions = RequestOptions()
                .sizeMultiplier(ViewUtils2.memoryFactor)
                .format(DecodeFormat.PREFER_RGB_565)
                .centerCrop()
                .error(R.drawable.placeholder_photo_error)
    }
}
