/*
 * Shows a list of CatalogAccess entries, each row with the entry's name and, when it has a photo
 * URL, a photo loaded through Glide. Rows are CatalogAccessItem objects that inflate
 * item_catalog_access and bind into a CatalogAccessViewHolder. A click on any row is passed to
 * every function in listeners with that row's CatalogAccess. The Glide options for each PhotoStyle
 * are built once in the companion and shared by all instances.
 */
package app.cart2

import android.app.Activity
import android.view.View
import adapter.ItemAdapter
import holder.SelectableViewHolder
import app.model.CatalogAccess
import app.photo.PhotoStyle
import app.recycler.ChildListAdapter
import app.recycler.holders.BaseViewHolder
import app.recycler.items.AdapterItem
import app.recycler.items.CategoryItem
import app.ui.PhotoStyles
import app.ui.ViewUtils2
import com.bumptech.glide.request.RequestOptions
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelImageView
import com.talrerel.quadenix.android.util.views.TalrerelTextView
import java.lang.ref.WeakReference

class CatalogAccessAdapter(context: Activity) : ChildListAdapter<CategoryItem<*, *>>() {

    /**
     * Click callbacks, called in the order they were added; adding the same function twice keeps
     * only one entry.
     */
    val listeners: MutableSet<Function1<CatalogAccess, Unit>> = LinkedHashSet()

    init {
        // Holds the activity only weakly, so this adapter does not on its own keep it from being
        // garbage-collected.
        activityRef = WeakReference(context)
    }

    override fun onItemClick(item: CategoryItem<*, *>, position: Int): Boolean {
        // Expects every item in this adapter to be a CatalogAccessItem; any other item type makes
        // this cast throw.
        val accessItem: CatalogAccessItem = item as CatalogAccessItem
        for (listener in listeners) {
            listener(accessItem.content as CatalogAccess)
        }
        return false
    }

    inner class CatalogAccessItem(access: CatalogAccess) : AdapterItem<CatalogAccess, SelectableViewHolder>(access) {

        override fun bindViewHolderInternal(adapter: ItemAdapter<*>, holder: SelectableViewHolder, position: Int, payloads: List<Any>) {
            val accessHolder: CatalogAccessViewHolder = holder as CatalogAccessViewHolder
            val context = accessHolder.itemView.context

            val access = content as CatalogAccess
            accessHolder.nameText.text = access.name

            val url = access.photoUrl
            if (url != null) {
                val photoStyle = PhotoStyle.FIT_CENTER
                val requestBuilder = glide(context)
                    .load(url)
                    .apply(CatalogAccessAdapter.getGlideOptions()[photoStyle]!!)
                val photoView = accessHolder.photoView
                photoView.set(PhotoStyles.applyPhotoStyle(requestBuilder, photoView, photoStyle))
                // Visibility is set in both branches because holders are reused: a row without a
                // photo hides the view, so the next row bound to that holder must show it again.
                photoView.visibility = View.VISIBLE
            } else {
                accessHolder.photoView.visibility = View.GONE
            }
        }

        override fun getLayoutResInternal(): Int = R.layout.item_catalog_access

        override fun createViewHolderInternal(adapter: ItemAdapter<*>, itemView: View): SelectableViewHolder =
                CatalogAccessViewHolder(itemView, adapter)

        override fun createEmptyViewHolderInternal(adapter: ItemAdapter<*>, itemView: View): SelectableViewHolder =
                CatalogAccessViewHolder(itemView, adapter)
    }

    class CatalogAccessViewHolder(itemView: View, adapter: ItemAdapter<*>) : BaseViewHolder(itemView, adapter) {
        val nameText: TalrerelTextView = itemView.findViewById(R.id.catalog_access_name)
        val photoView: TalrerelImageView = itemView.findViewById(R.id.catalog_access_photo)
    }

    companion object {

        private val glideOptions = HashMap<PhotoStyle, RequestOptions>()

        private fun getGlideOptions(): HashMap<PhotoStyle, RequestOptions> = glideOptions

        init {
            for (style in PhotoStyle.values()) {
                glideOptions[style] = PhotoStyles.requestOptionsFor(style)
                    .sizeMultiplier(ViewUtils2.memoryFactor)
                    .placeholder(R.drawable.placeholder_no_photo)
                    .error(R.drawable.placeholder_photo_error)
            }
        }
    }
}
