package app.cart2

import adapter.ItemAdapter
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.photo.PhotoStyle
import app.recycler.ChildListAdapter
import app.recycler.holders.BaseViewHolder
import app.ui.PhotoStyles
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.objects.runtime.price.FurniturePrices
import com.talrerel.quadenix.core.model.objects.server.Catalog
import com.talrerel.quadenix.core.model.objects.server.Furniture
import com.talrerel.quadenix.core.model.objects.server.ServerCapture
import holder.SelectableViewHolder
import java.lang.ref.WeakReference
import views.MessageView

/**
 * The furniture grid of a category (and of the bookmarks): one cell per furniture or server capture
 * with its photo, name and price, plus text rows (a price note), a link row to the category's web
 * page and spacer rows. Rows are built in code; the listeners hear the clicks.
 *
 * @param catalog the category's catalog; null for the bookmarks list, which mixes catalogs.
 * @param covered the list sits under the configurator's editing tools: cells are shown compact.
 */
class CatalogAdapter2(
    autoTag: Fragment,
    private val screenRegister: MessageView,
    private val catalog: Catalog?,
    private val photoStyle: PhotoStyle,
    private val visualizationMode: Boolean,
    covered: Boolean,
) : ChildListAdapter<CatalogAdapter2.Item>() {

    /** Told of the clicks on the cells. */
    interface Listener {
        fun onFurnitureClick(item: Item, furniture: Furniture?, position: Int)

        /** Returns true when the long press was used. */
        fun onFurnitureLongClick(item: Item?, furniture: Furniture?, position: Int): Boolean

        fun onFurnitureSelect(item: Item, furniture: Furniture?, position: Int)

        fun onFurnitureSwipe(item: Item?, furniture: Furniture?, position: Int)

        fun onCaptureClick(item: Item, capture: ServerCapture)

        fun showMessage(message: String?)

        /** A bookmark entry was chosen, by its name. */
        fun onEntrySelected(name: String) {}
    }

    val listeners = HashSet<Listener>()

    /** Selected cells are shown faded instead of framed. */
    var alphaSelectionEnabled = false

    /** Cells show the schematic view of the furniture when it has one. */
    var schematicViewEnabled = false

    /** One column of small cells: in the configurator, or under its editing tools. */
    val compact: Boolean = visualizationMode || covered

    /** Background colour of the spacer rows. */
    @JvmField
    val tint: Int = ContextCompat.getColor(autoTag.requireContext(), R.color.background)

    /** The same colour, under the name the bookmarks give it. */
    @JvmField
    val defaultIndex: Int = tint

    init {
        fragmentRef = WeakReference(autoTag)
        itemLongClickListener = ItemAdapter.OnItemLongClickListener { position ->
            val item = getItem(position)
            for (listener in listeners) listener.onFurnitureLongClick(item, item?.content as? Furniture, position)
        }
    }

    override fun onItemClick(item: Item, position: Int): Boolean {
        when (val content = item.content) {
            is Furniture -> for (listener in listeners) {
                if (mode == MODE_IDLE) listener.onFurnitureClick(item, content, position) else listener.onFurnitureSelect(item, content, position)
            }
            is ServerCapture -> for (listener in listeners) listener.onCaptureClick(item, content)
            is Link -> hostContext().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(content.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        return false
    }

    /** The cell of the furniture, if it is listed. */
    fun findItem(furniture: Furniture?): Item? =
        if (furniture == null) null else items.firstOrNull { (it.content as? Furniture)?.let { f -> f.id() == furniture.id() } == true }

    /** Rows have no layout file: their view type is their kind, and their view is built here. */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableViewHolder {
        if (viewType !in Kind.values().indices) return super.onCreateViewHolder(parent, viewType)
        val item = items.first { it.getLayoutRes() == viewType }
        return item.createViewHolder(buildCell(parent, Kind.values()[viewType]), this)
    }

    private fun buildCell(parent: ViewGroup, kind: Kind): View {
        val context = parent.context
        val margin = context.resources.getDimensionPixelOffset(R.dimen.categorychild_recyclers_itemsmargin)
        val cell = LinearLayout(context)
        cell.orientation = LinearLayout.VERTICAL
        cell.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        cell.setPadding(margin, margin, margin, margin)
        cell.gravity = Gravity.CENTER_HORIZONTAL
        if (kind == Kind.PHOTO) {
            val photo = ImageView(context)
            photo.id = PHOTO_ID
            val height = context.resources.getDimensionPixelOffset(R.dimen.catalog_recyclers_item_height)
            photo.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (compact) height / 2 else height)
            cell.addView(photo)
        }
        for (id in intArrayOf(LINE1_ID, LINE2_ID)) {
            val line = TextView(context)
            line.id = id
            line.gravity = Gravity.CENTER
            line.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.text_small))
            cell.addView(line)
        }
        return cell
    }

    /** What a row shows: a furniture or capture cell, a text, or a link. */
    enum class Kind { PHOTO, TEXT }

    /** A link row: two lines, the url opened on a click. */
    class Link(val lineOne: String, val lineTwo: String, val url: String)

    /**
     * A row of the grid: a furniture, a server capture, a text, a link (Row), a bookmark entry
     * (Entry) or a spacer of the given height.
     */
    open inner class Item : app.recycler.items.AdapterItem<Any, SelectableViewHolder> {

        constructor(content: Any) : super(content)

        constructor(isHeader: Boolean, height: Int, @Suppress("UNUSED_PARAMETER") background: Int) : super(isHeader, height)

        override fun getLayoutResInternal(): Int =
            if (content is Furniture || content is ServerCapture) Kind.PHOTO.ordinal else Kind.TEXT.ordinal

        override fun createViewHolderInternal(adapter: ItemAdapter<*>, itemView: View): SelectableViewHolder = CellViewHolder(itemView, adapter)

        override fun createEmptyViewHolderInternal(adapter: ItemAdapter<*>, itemView: View): SelectableViewHolder {
            itemView.setBackgroundColor(tint)
            return CellViewHolder(itemView, adapter)
        }

        override fun bindViewHolderInternal(adapter: ItemAdapter<*>, holder: SelectableViewHolder, position: Int, payloads: List<Any>) {
            val vh = holder as CellViewHolder
            val selected = isSelected(position)
            vh.itemView.alpha = if (alphaSelectionEnabled && selected) 0.5f else 1f
            vh.itemView.isActivated = !alphaSelectionEnabled && selected
            when (val content = content) {
                is Furniture -> {
                    vh.line1?.text = content.name()
                    vh.line2?.text = if (visualizationMode) null else FurniturePrices.priceAsString(content)
                    bindPhoto(vh, content.mainPhoto())
                }
                is ServerCapture -> {
                    vh.line1?.text = content.name()
                    vh.line2?.text = null
                    bindPhoto(vh, content.photo()?.asDocument()?.pathOrUrl())
                }
                is Link -> {
                    vh.line1?.text = content.lineOne
                    vh.line2?.text = content.lineTwo
                }
                else -> {
                    vh.line1?.text = content.toString()
                    vh.line2?.text = null
                }
            }
        }

        private fun bindPhoto(vh: CellViewHolder, photo: String?) {
            val view = vh.photo ?: return
            if (photo == null) {
                view.setImageResource(R.drawable.placeholder_no_photo)
                return
            }
            val request = glide(view.context).load(photo).apply(PhotoStyles.requestOptionsFor(photoStyle))
            PhotoStyles.applyPhotoStyle(request, view, photoStyle).into(view)
        }
    }

    /** A text row, e.g. the note on indicated prices. */
    inner class Row : Item {
        constructor(text: String) : super(text)

        constructor(lineOne: String, lineTwo: String, url: String) : super(Link(lineOne, lineTwo, url))

        constructor(isHeader: Boolean, height: Int, background: Int) : super(isHeader, height, background)
    }

    /** A furniture of a listing; a click on it goes to the listeners as a furniture click (onItemClick). */
    inner class Entry(furniture: Furniture) : Item(furniture) {
        @JvmField
        val name: String = furniture.name()
    }

    class CellViewHolder(itemView: View, adapter: ItemAdapter<*>) : BaseViewHolder(itemView, adapter) {
        val photo: ImageView? = itemView.findViewById(PHOTO_ID)
        val line1: TextView? = itemView.findViewById(LINE1_ID)
        val line2: TextView? = itemView.findViewById(LINE2_ID)
    }

    companion object {
        private val PHOTO_ID = View.generateViewId()
        private val LINE1_ID = View.generateViewId()
        private val LINE2_ID = View.generateViewId()

        @JvmStatic
        fun getListeners(adapter: CatalogAdapter2): Set<Listener> = adapter.listeners
    }
}
