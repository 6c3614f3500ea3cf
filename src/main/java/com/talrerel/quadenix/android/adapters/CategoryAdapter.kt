package com.talrerel.quadenix.android.adapters

import adapter.ItemAdapter
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import app.cart2.CategoryBackgroundAction
import app.cart2.CategoryPhotoAction
import app.photo.PhotoStyle
import app.recycler.ChildListAdapter
import app.recycler.holders.BaseViewHolder
import app.recycler.items.CategoryItem
import app.ui.PhotoStyles
import app.ui.ViewUtils2
import com.bumptech.glide.request.RequestOptions
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelImageView
import com.talrerel.quadenix.core.model.objects.server.Category
import holder.SelectableViewHolder
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

/**
 * The grid of the categories of a catalog: one cell (a catalog cell) per category with its photo
 * (SVG photos included) and name; a category without photo shows the placeholder on the appearance's
 * background. The listeners hear the category tapped.
 *
 * @param scaleToFit photos are fitted into their cell over the appearance's background
 */
class CategoryAdapter(
    fragment: Fragment,
    private val appearance: Appearance = Appearance(R.color.background),
    private val scaleToFit: Boolean = false,
) : ChildListAdapter<CategoryItem<Category, *>>() {

    /** How the cells look: the colour behind photos that do not fill their cell. */
    class Appearance(@ColorRes val backgroundColor: Int)

    val listeners = LinkedHashSet<(Category, Int) -> Unit>()

    init {
        fragmentRef = WeakReference(fragment)
    }

    override fun onItemClick(item: CategoryItem<Category, *>, position: Int): Boolean {
        val category = item.item ?: return false
        for (listener in listeners) listener(category, position)
        return false
    }

    fun createItem(category: Category): CategoryCell = CategoryCell(category)

    /** A category's cell; it binds with the adapter it is shown in, so it can be built before one exists. */
    class CategoryCell(category: Category) : app.recycler.items.AdapterItem<Category, SelectableViewHolder>(category) {

        /** A category cell looks like a catalog cell. */
        override fun getLayoutResInternal(): Int = R.layout.item_catalog

        override fun createViewHolderInternal(adapter: ItemAdapter<*>, itemView: View): SelectableViewHolder = CellViewHolder(itemView, adapter)

        override fun createEmptyViewHolderInternal(adapter: ItemAdapter<*>, itemView: View): SelectableViewHolder = CellViewHolder(itemView, adapter)

        override fun bindViewHolderInternal(adapter: ItemAdapter<*>, holder: SelectableViewHolder, position: Int, payloads: List<Any>) {
            val vh = holder as CellViewHolder
            val owner = adapter as CategoryAdapter
            val category = content
            vh.name?.text = category.name()
            val photoView = vh.photo ?: return
            val url = category.photo()?.asDocument()?.pathOrUrl()
            if (url != null) {
                val ref = Ref.ObjectRef<String>()
                ref.element = url
                CategoryPhotoAction(owner, ref, PhotoStyles.resolvePhotoStyle(category.catalog(), category), owner.scaleToFit).invoke(photoView)
            } else {
                CategoryBackgroundAction(true, owner).invoke(photoView)
            }
        }
    }

    class CellViewHolder(itemView: View, adapter: ItemAdapter<*>) : BaseViewHolder(itemView, adapter) {
        val photo: TalrerelImageView? = itemView.findViewById(R.id.item_catalog_background)
        val name: TextView? = itemView.findViewById(R.id.item_catalog_name)
    }

    companion object {
        /** Glide options of the category photos, one per photo style. */
        private val glideOptions: Map<PhotoStyle, RequestOptions> = PhotoStyle.values().associateWith {
            PhotoStyles.requestOptionsFor(it)
                .sizeMultiplier(ViewUtils2.memoryFactor)
                .placeholder(R.drawable.placeholder_no_photo)
                .error(R.drawable.placeholder_photo_error)
        }

        @JvmStatic
        fun getGlideOptions(): Map<PhotoStyle, RequestOptions> = glideOptions

        @JvmStatic
        fun getAppearance(adapter: CategoryAdapter): Appearance = adapter.appearance
    }
}
