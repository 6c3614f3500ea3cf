package adapters

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import adapter.ItemAdapter
import app.recycler.ChildListAdapter
import app.recycler.items.CategoryItem
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.enums.furniture.FurnitureDescTabs
import holder.SelectableViewHolder
import java.io.Serializable
import java.lang.ref.WeakReference

/**
 * The rows of a product datasheet: one row per section (album, details, more details, full
 * description, divider), plus a top and a bottom padding row. The rows are built in code; the
 * [Binder] fills them.
 */
class DatasheetAdapter(fragment: Fragment, private val binder: Binder) : ChildListAdapter<DatasheetAdapter.Item>() {

    init {
        fragmentReference = WeakReference(fragment)
    }

    /** Fills a section's row. */
    interface Binder {
        fun bindViewHolder(holder: SelectableViewHolder, item: Section)
    }

    /** One section of the datasheet, shown in the tab's row; [id] tells apart the sections of one tab (the dividers). */
    class Row(val tab: FurnitureDescTabs, val id: Int) : Serializable {
        override fun equals(other: Any?): Boolean = other is Row && other.tab == tab && other.id == id
        override fun hashCode(): Int = 31 * tab.hashCode() + id
    }

    /** The datasheet fragment's name for a section. */
    typealias Section = Row

    open class SectionHolder(view: View, adapter: ItemAdapter<*>) : SelectableViewHolder(view, adapter, false)

    class AlbumHolder(view: View, adapter: ItemAdapter<*>) : SectionHolder(view, adapter) {
        val container: RecyclerView = view as RecyclerView
    }

    class DetailsHolder(view: View, adapter: ItemAdapter<*>) : SectionHolder(view, adapter) {
        private val column = view as LinearLayout
        val nameView: TextView = column.getChildAt(0) as TextView
        val priceContainer: View = column.getChildAt(1)
        val priceRow: TextView = (priceContainer as LinearLayout).getChildAt(0) as TextView
        val priceValue: TextView = (priceContainer as LinearLayout).getChildAt(1) as TextView
        val detailButton: View = (priceContainer as LinearLayout).getChildAt(2)
        val ecotaxView: TextView = column.getChildAt(2) as TextView
        val topRow: LinearLayout = column.getChildAt(3) as LinearLayout
        val bottomRow: LinearLayout = column.getChildAt(4) as LinearLayout
        private val requestInfo: TextView = column.getChildAt(5) as TextView

        fun requestInfoButton(): TextView = requestInfo
    }

    class DetailsMoreHolder(view: View, adapter: ItemAdapter<*>) : SectionHolder(view, adapter) {
        private val columns = view as LinearLayout
        val moreinfoContainer: LinearLayout = columns.getChildAt(0) as LinearLayout
        val moreinfoSeparator: View = columns.getChildAt(1)
        val moreinfoContainer2: LinearLayout = columns.getChildAt(2) as LinearLayout
    }

    class FullDescHolder(view: View, adapter: ItemAdapter<*>) : SectionHolder(view, adapter) {
        private val column = view as LinearLayout
        val collectionTitle: TextView = column.getChildAt(0) as TextView
        val collectionInfo: TextView = column.getChildAt(1) as TextView
        val description: TextView = column.getChildAt(2) as TextView
    }

    /** A section's row, or a padding row of the given height at the top or the bottom. */
    inner class Item : CategoryItem<Section, SelectableViewHolder> {

        constructor(section: Section) : super(section)

        constructor(isLast: Boolean, padding: Int) : super(!isLast, padding)

        override fun getLayoutRes(): Int = item?.tab?.ordinal ?: if (type == Type.HEADER) TOP_PADDING else BOTTOM_PADDING

        override fun createViewHolder(view: View, adapter: ItemAdapter<*>): SelectableViewHolder = when (item?.tab) {
            FurnitureDescTabs.ALBUM -> AlbumHolder(view, adapter)
            FurnitureDescTabs.DETAILS -> DetailsHolder(view, adapter)
            FurnitureDescTabs.DETAILS_MORE -> DetailsMoreHolder(view, adapter)
            FurnitureDescTabs.FULL_DESC -> FullDescHolder(view, adapter)
            else -> SectionHolder(view, adapter)
        }

        override fun bindViewHolder(adapter: ItemAdapter<*>, holder: SelectableViewHolder, position: Int, payloads: List<Any>) {
            val section = item
            if (section != null) {
                binder.bindViewHolder(holder, section)
            } else {
                holder.itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, spacerHeight)
            }
        }

        override fun equals(other: Any?): Boolean = super.equals(other)

        override fun hashCode(): Int = super.hashCode()
    }

    /** Replaces the rows with the given ones. */
    fun updateItems(newItems: List<Item>) = setItems(newItems)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableViewHolder {
        val item = items.firstOrNull { it.getLayoutRes() == viewType }
            ?: throw IllegalStateException("No item for view type $viewType")
        return item.createViewHolder(createRow(parent.context, item.item?.tab), this)
    }

    private fun createRow(context: Context, tab: FurnitureDescTabs?): View {
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
        return when (tab) {
            FurnitureDescTabs.ALBUM -> RecyclerView(context).also { it.layoutParams = RecyclerView.LayoutParams(width, wrap) }
            FurnitureDescTabs.DETAILS -> column(context).also { details ->
                details.addView(TextView(context))
                details.addView(LinearLayout(context).also { price ->
                    price.orientation = LinearLayout.HORIZONTAL
                    price.gravity = Gravity.CENTER_VERTICAL
                    price.addView(TextView(context))
                    price.addView(TextView(context))
                    price.addView(View(context), LinearLayout.LayoutParams(wrap, wrap))
                })
                details.addView(TextView(context))
                details.addView(LinearLayout(context).also { it.orientation = LinearLayout.HORIZONTAL })
                details.addView(LinearLayout(context).also { it.orientation = LinearLayout.HORIZONTAL })
                details.addView(TextView(context))
            }
            FurnitureDescTabs.DETAILS_MORE -> LinearLayout(context).also { columns ->
                columns.orientation = LinearLayout.HORIZONTAL
                columns.layoutParams = RecyclerView.LayoutParams(width, wrap)
                columns.addView(column(context), LinearLayout.LayoutParams(0, wrap, 1f))
                columns.addView(View(context), LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT))
                columns.addView(column(context), LinearLayout.LayoutParams(0, wrap, 1f))
            }
            FurnitureDescTabs.FULL_DESC -> column(context).also { description ->
                // The collection title is given as HTML ("<b>Collection :</b> Name"): a text view in HTML mode.
                description.addView(LayoutInflater.from(context).inflate(R.layout.item_datasheet_collection_title, description, false))
                repeat(2) { description.addView(TextView(context)) }
            }
            else -> FrameLayout(context).also { it.layoutParams = RecyclerView.LayoutParams(width, wrap) }
        }
    }

    private fun column(context: Context): LinearLayout = LinearLayout(context).also {
        it.orientation = LinearLayout.VERTICAL
        it.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private companion object {
        /** View types of the padding rows, after those of the tabs. */
        val TOP_PADDING = FurnitureDescTabs.values().size
        val BOTTOM_PADDING = TOP_PADDING + 1
    }
}
