/*
 * Lists Catalog objects as rows or columns, each showing the catalog name over a photo that Glide
 * loads from a local path, or a fixed placeholder when the catalog has no photo. The horizontal
 * flag, fixed at construction, decides at holder creation whether each item gets a fixed width or
 * a fixed height. Clicks go to every CatalogListener in listeners with the catalog and its
 * position. Glide options per PhotoStyle are built once in the companion and shared.
 */
package app.cart2

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.files.DirectoryNames
import adapter.ItemAdapter
import holder.SelectableViewHolder
import app.listeners.CatalogListener
import app.photo.PhotoStyle
import app.recycler.ChildListAdapter
import app.recycler.holders.BaseViewHolder
import app.recycler.items.AdapterItem
import app.recycler.items.CategoryItem
import app.ui.PhotoStyles
import app.ui.ViewUtils2
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelImageView
import com.talrerel.quadenix.core.model.objects.server.Catalog
import java.lang.ref.WeakReference

class CatalogAdapter(
    fragment: Fragment,
    @JvmField val horizontal: Boolean,
) : ChildListAdapter<CategoryItem<*, *>>() {

    /**
     * A HashSet, so listeners are called in no set order.
     */
    val listeners = HashSet<CatalogListener>()

    init {
        fragmentRef = WeakReference(fragment)
    }

    override fun onItemClick(item: CategoryItem<*, *>, position: Int): Boolean {
        val catalogItem: CatalogItem2 = item as CatalogItem2
        for (listener in listeners) {
            listener.onCatalogSelected(catalogItem.content as Catalog, position)
        }
        return false
    }

    inner class CatalogItem2 : AdapterItem<Catalog, SelectableViewHolder> {

        /**
         * Passes its three arguments straight to the AdapterItem constructor and sets no catalog
         * of its own.
         */
        constructor(z: Boolean, i: Int, z1: Boolean) : super(z, i, z1)

        constructor(catalog: Catalog) : super(catalog)

        override fun bindViewHolderInternal(
            adapter: ItemAdapter<*>,
            holder: SelectableViewHolder,
            position: Int,
            payloads: List<Any>,
        ) {
            val catalogViewHolder: CatalogViewHolder = holder as CatalogViewHolder

            // On a holder built as empty both views are null, so the name assignment and the image
            // set are skipped.
            catalogViewHolder.nameText?.text = (content as Catalog).getName()
            val photo = (content as Catalog).photo()
            if (photo != null) {
                val backgroundView = catalogViewHolder.backgroundView
                val requestManager = glide(backgroundView?.context)
                val document = photo.asDocument()
                // The same per-catalog thumbnail style picks the Glide options and is passed to
                // applyPhotoStyle, so the options and the display use one style.
                val requestBuilder = requestManager
                    .load(DirectoryNames.pathFor(document))
                    .apply(CatalogAdapter.getGlideOptions()[(content as Catalog).catalogThumbnailPhotoStyle()]!!)
                backgroundView?.set(PhotoStyles.applyPhotoStyle(requestBuilder, backgroundView, (content as Catalog).catalogThumbnailPhotoStyle()))
            } else {
                catalogViewHolder.backgroundView?.setImageResource(R.drawable.placeholder_no_photo)
            }
        }

        override fun getLayoutResInternal(): Int = R.layout.item_catalog

        override fun createViewHolderInternal(adapter: ItemAdapter<*>, itemView: View): SelectableViewHolder {
            // One dimension serves both layouts: with a value of 120 px, a horizontal list gets
            // items 120 px wide at full height, and a vertical list gets items 120 px high at full
            // width. The inflated itemView must already carry layout params.
            val height = CatalogAdapter.getContext(this@CatalogAdapter).resources.getDimensionPixelOffset(R.dimen.catalog_recyclers_item_height)
            if (isHorizontal(this@CatalogAdapter)) {
                itemView.layoutParams.height = -1 // match_parent
                itemView.layoutParams.width = height
            } else {
                itemView.layoutParams.height = height
                itemView.layoutParams.width = -1 // match_parent
            }
            return CatalogViewHolder(itemView, adapter, false)
        }

        override fun createEmptyViewHolderInternal(adapter: ItemAdapter<*>, itemView: View): SelectableViewHolder =
                CatalogViewHolder(itemView, adapter, true)
    }

    class CatalogViewHolder : BaseViewHolder {

        val nameText: TextView?
        val backgroundView: TalrerelImageView?

        constructor(itemView: View, adapter: ItemAdapter<*>, empty: Boolean) : super(itemView, adapter) {
            // An empty holder skips the view lookups, leaving both fields null.
            this.nameText = if (empty) null else itemView.findViewById(R.id.item_catalog_name)
            this.backgroundView = if (!empty) itemView.findViewById(R.id.item_catalog_background) else null
        }
    }

    companion object {

        private val glideOptions = HashMap<PhotoStyle, RequestOptions>()

        private fun getContext(adapter: CatalogAdapter): Context = adapter.hostContext()

        private fun getGlideOptions(): HashMap<PhotoStyle, RequestOptions> = glideOptions

        private fun isHorizontal(adapter: CatalogAdapter): Boolean = adapter.horizontal

        init {
            for (style in PhotoStyle.values()) {
                glideOptions[style] = PhotoStyles.requestOptionsFor(style)
                    .sizeMultiplier(ViewUtils2.memoryFactor)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.drawable.placeholder_no_photo)
                    .error(R.drawable.placeholder_photo_error)
            }
        }
    }
}
