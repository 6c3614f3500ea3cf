/*
 * Shows a list of photos as adapter items, each keyed by its position and its directory path.
 * createItem turns a Photo into a PhotoItem whose PhotoKey carries both. Binding loads that path
 * through Glide with options picked by scaleType and bitmapConfig, and a click sends the path and
 * position to each registered listener. Style and elevation are read when a holder is created, and
 * the other settings on every bind, so changes reach only holders created or bound afterwards.
 */
package app.cart2

import adapter.ItemAdapter
import android.graphics.Bitmap
import android.util.Pair
import android.view.View
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import app.files.DirectoryNames
import app.gallery.PhotoClickListener
import app.recycler.ChildListAdapter
import app.recycler.holders.BaseViewHolder
import app.recycler.items.AdapterItem
import app.photo.PhotoStyle
import app.ui.ViewUtils
import app.ui.ViewUtils2
import app.ui.glideOptions
import app.ui2.TintableView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelImageView
import com.talrerel.quadenix.core.model.objects.server.Photo
import holder.SelectableViewHolder
import java.lang.ref.WeakReference

/**
 * Adapter displaying photos
 */
class PhotoSection(context: Fragment, private val elevation: Float) : ChildListAdapter<PhotoSection.PhotoItem>() {
    init {
        // Holds the fragment weakly so the adapter does not keep it alive.
        fragmentReference = WeakReference(context)
    }


    val listeners = HashSet<PhotoClickListener>()
    var style: ViewUtils.ViewStyleState? = null
    var scaleType = PhotoStyle.FIT_CENTER
        /**
         * The renamed JVM setter keeps the generated property setter from clashing with the
         * explicit setScaleType(PhotoStyle) below, which has the same JVM signature.
         */
        @JvmName("assignScaleType") set
    var bitmapConfig = Bitmap.Config.RGB_565
        @JvmName("assignBitmapConfig") set
    var itemSize = 0
    /**
     * When true, itemSize sets the cell width; otherwise it sets the height.
     */
    private var horizontal = false
    private var visible = true

    // The settings, as the screens that build the album set them.
    fun setScaleType(photoStyle: PhotoStyle) {
        scaleType = photoStyle
    }

    fun setBitmapConfig(config: Bitmap.Config) {
        bitmapConfig = config
    }

    fun setHorizontal(horizontal: Boolean) {
        this.horizontal = horizontal
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    fun addListener(listener: PhotoClickListener) {
        listeners.add(listener)
    }

    /** Replaces the photos (setItems). */
    fun updateItems(items: List<PhotoItem>) = setItems(items)

    /**
     * Evaluated on every call: an elevation of 2f picks the CardView layout, while 0.5f or less
     * picks the flat one.
     */
    private val isElevated: Boolean
        get() = elevation > 0.5f

    /**
     * Creates the item showing the given photo at the given position
     */
    fun createItem(index: Int, photo: Photo): PhotoItem {
        val document = photo.asDocument()
        // Throws if no path resolves for the photo, so every key holds a non-null path.
        val directory = DirectoryNames.pathOf(document)!!
        val c = PhotoKey(index, directory)
        return PhotoItem(c)
    }


    override fun onItemClick(item: PhotoItem, position: Int): Boolean {
        // Listeners get the photo's path rather than the Photo; being a HashSet, they fire in no
        // set order and a listener added twice is kept once.
        for (l in listeners) {
            l.onPhotoClicked((item.content()!! as PhotoKey).second, position)
        }
        return false
    }

    inner class PhotoViewHolder(view: View, adapter: ItemAdapter<*>) : BaseViewHolder(view, adapter) {

        /**
         * Looked up on first access only, then reused for later binds.
         */
        val photo by lazy { view.findViewById<TalrerelImageView>(R.id.item_simple_photo_photo) }
        val selection by lazy { view.findViewById<View>(R.id.item_selection) }
    }

    inner class PhotoItem(key: PhotoKey) : AdapterItem<PhotoKey, SelectableViewHolder>(key) {

        override fun getLayoutResInternal(): Int = if (isElevated) {
                R.layout.item_simple_photo_elevation
            } else {
                R.layout.item_simple_photo_noelevation
            }


        override fun createViewHolderInternal(adapter: ItemAdapter<*>, v: View): SelectableViewHolder {
            val elevated = isElevated
            val vh = PhotoViewHolder(v, adapter)
            // The elevated layout's root is cast to CardView, so that layout needs one as its
            // root.
            if (elevated) {
                (v as CardView).cardElevation = elevation
            }
            val style = this@PhotoSection.style
            if (style != null) {
                val width = style.strokeWidth
                // Padding is four times the stroke width, e.g. a stroke of 3 px gives 12 px on
                // each side.
                val padding = width shl 2
                v.setPadding(padding, padding, padding, padding)

                // The style itself is applied only when the root view implements TintableView.
                if (v is TintableView
                ) {
                    val viewUtils = ViewUtils
                    viewUtils.applyStyle(null, v, style)
                }
            }
            return vh
        }

        override fun createEmptyViewHolderInternal(adapter: ItemAdapter<*>, v: View): SelectableViewHolder {
            return PhotoViewHolder(v, adapter)
        }

        override fun bindViewHolderInternal(adapter: ItemAdapter<*>, viewHolder: SelectableViewHolder, position: Int, payloads: List<Any>) {
            val vh = viewHolder as PhotoViewHolder
            val key = content()!! as PhotoKey
            val photoDirectoryId = key.second


            if (visible) {
                vh.selection.visibility = View.VISIBLE
            } else {
                vh.selection.visibility = View.GONE
            }

            // A size of 0 or less keeps the layout's own dimensions; e.g. 240 with horizontal
            // false sets the height to 240 and leaves the width alone.
            if (itemSize > 0) {
                val params = vh.itemView.layoutParams
                if (horizontal) {
                    params.width = itemSize
                } else {
                    params.height = itemSize
                }
                vh.itemView.layoutParams = params
            }

            // update photo with the new one
            vh.photo.set(
                glide(vh.photo.context)
                    .load(photoDirectoryId)
                    .apply(GLIDE_OPTIONS[scaleType]!!.format(
                        when(bitmapConfig) {
                            // The options lookup above cannot miss, since the companion builds an
                            // entry for every PhotoStyle; RGB_565 keeps the 16-bit format and any
                            // other config falls back to ARGB_8888.
                            Bitmap.Config.RGB_565  -> DecodeFormat.PREFER_RGB_565
                            else ->  DecodeFormat.PREFER_ARGB_8888
                        }))
            )
        }
    }



    class PhotoKey(photo: Int, path: String) : Pair<Int, String>(photo, path), Comparable<PhotoKey> {

        /**
         * Orders keys by index alone, e.g. (2, "b") comes before (5, "a"); the path plays no part.
         */
        override fun compareTo(other: PhotoKey): Int {
            return if (this.first < other.first) {
                -1
            } else if (this.first == other.first) {
                0
            } else {
                1
            }
        }

        override fun equals(obj: Any?): Boolean {
            // Only an exact PhotoKey can match, and only the index is compared, so (3, "a") equals
            // (3, "b"), with the hash kept consistent.
            if (obj == null || obj.javaClass != PhotoKey::class.java) {
                return false
            }
            val p = obj as PhotoKey
            return this.first == p.first
        }

        override fun hashCode(): Int {
            return this.first
        }
    }

    companion object {
        /**
         * Filled once when the companion is initialised, adding a placeholder and the memory size
         * multiplier to each style's options.
         */
        private val GLIDE_OPTIONS = HashMap<PhotoStyle, RequestOptions>()

        init {
            for (v in PhotoStyle.values()) // one set of options per photo style
            {
                GLIDE_OPTIONS.put(v, glideOptions(v).placeholder(R.drawable.placeholder_no_photo).sizeMultiplier(
                        ViewUtils2.memoryFactor))
            }
        }
    }

}
