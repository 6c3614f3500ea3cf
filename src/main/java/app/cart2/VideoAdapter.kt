/*
 * Lists Video objects, each row showing the video's name and a thumbnail that Glide loads from its
 * photo path or URL, or a placeholder on a background color when the video has none. Every row
 * uses the same FIT_CENTER style. A click hands the row's Video to the single listener, if one is
 * set. Glide options for each PhotoStyle are built once in the companion and shared by all
 * instances.
 */
package app.cart2

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import adapter.ItemAdapter
import holder.SelectableViewHolder
import app.listeners.VideoListener
import app.photo.PhotoStyle
import app.recycler.ChildListAdapter
import app.recycler.holders.BaseViewHolder
import app.recycler.items.AdapterItem
import app.recycler.items.CategoryItem
import app.ui.PhotoStyles
import app.ui.ViewUtils
import app.ui.ViewUtils2
import com.bumptech.glide.request.RequestOptions
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelImageView
import com.talrerel.quadenix.core.model.objects.server.Video
import java.lang.ref.WeakReference

class VideoAdapter(fragment: Fragment) : ChildListAdapter<CategoryItem<*, *>>() {

    /**
     * Only one listener is held: setting it replaces the previous one, and a null listener makes
     * clicks do nothing.
     */
    var listener: VideoListener? = null

    private val photoStyle = PhotoStyle.FIT_CENTER

    init {
        fragmentRef = WeakReference(fragment)
    }

    override fun onItemClick(item: CategoryItem<*, *>, position: Int): Boolean {
        // Expects every item in this adapter to be a VideoItem; any other item type makes this
        // cast throw.
        val videoItem: VideoItem = item as VideoItem
        listener?.onVideoSelected(videoItem.content as Video)
        return false
    }

    inner class VideoItem(video: Video) : AdapterItem<Video, SelectableViewHolder>(video) {

        override fun bindViewHolderInternal(adapter: ItemAdapter<*>, holder: SelectableViewHolder, position: Int, payloads: List<Any>) {
            val videoViewHolder = holder as VideoViewHolder
            val context = videoViewHolder.itemView.context

            val video = content as Video
            videoViewHolder.nameText.text = video.name

            val photo = video.photoPathOrUrl()
            if (photo != null) {
                // Clears any background color that an earlier no-photo bind left on this reused
                // holder, keeping the view's padding.
                ViewUtils.setBackgroundKeepPadding(videoViewHolder.photoView, null)

                // Never null, because the companion init adds an entry for every PhotoStyle,
                // FIT_CENTER included.
                val requestOptions = glideOptions[photoStyle]!!
                val requestBuilder = glide(context)
                        .load(photo)
                        .apply(requestOptions)
                val photoView = videoViewHolder.photoView
                photoView.set(PhotoStyles.applyPhotoStyle(requestBuilder, photoView, photoStyle))
            } else {
                val photoView = videoViewHolder.photoView
                // Without a photo, the row shows the placeholder on the app background color
                // instead of an empty view.
                photoView.setBackgroundColor(ViewUtils2.getColorCompat(context, R.color.background))
                videoViewHolder.photoView.setImageResource(R.drawable.placeholder_no_photo)
            }
        }

        override fun getLayoutResInternal(): Int {
            return R.layout.item_video
        }

        override fun createViewHolderInternal(adapter: ItemAdapter<*>, itemView: View): SelectableViewHolder {
            return VideoViewHolder(itemView, adapter)
        }

        override fun createEmptyViewHolderInternal(adapter: ItemAdapter<*>, itemView: View): SelectableViewHolder {
            return VideoViewHolder(itemView, adapter)
        }
    }

    class VideoViewHolder(itemView: View, adapter: ItemAdapter<*>) : BaseViewHolder(itemView, adapter) {
        val nameText: TextView = itemView.findViewById(R.id.item_video_name)
        val photoView: TalrerelImageView = itemView.findViewById(R.id.item_video_photo)
    }

    companion object {

        private val glideOptions = HashMap<PhotoStyle, RequestOptions>()

        init {
            for (style in PhotoStyle.values()) {
                // Each style's base options get a size multiplier, a placeholder shown while
                // loading, and an error image shown if the load fails.
                glideOptions[style] = PhotoStyles.requestOptionsFor(style)
                        .sizeMultiplier(ViewUtils2.memoryFactor)
                        .placeholder(R.drawable.placeholder_no_photo)
                        .error(R.drawable.placeholder_photo_error)
            }
        }
    }
}
