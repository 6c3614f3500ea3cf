package datasheetviews

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import adapters.DatasheetAdapter
import app.recycler.RecyclerSetup
import app.ui.FlavorStrings
import app.ui2.ActivityWrapper
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelImageView
import com.talrerel.quadenix.android.util.views.TalrerelTextView
import visualization.PlainAttributes

/**
 * The view holder of the product datasheet: the list of sections, the photo over it, and the rows
 * of technical details, which are pooled so that rebinding a section reuses them.
 */
class DatasheetViewHolder(root: View) : ActivityWrapper(root) {

    /** The label and value rows of the technical details, kept for reuse by type. */
    class RowPool {
        enum class Type { TEXT, ICON, TEXT_ICON, SYMBOLS }

        class Row(val view: View, val type: Type) {
            val label: TalrerelTextView = (view as ViewGroup).getChildAt(1) as TalrerelTextView
            val value: TalrerelTextView = (view as ViewGroup).getChildAt(2) as TalrerelTextView
            /** The glyph shown before the label, for TEXT_ICON rows. */
            val icon: TalrerelTextView? = if (type == Type.TEXT_ICON) (view as ViewGroup).getChildAt(0) as TalrerelTextView else null
            /** The picture shown before the label, for ICON rows. */
            val image: ImageView? = if (type == Type.ICON) (view as ViewGroup).getChildAt(0) as ImageView else null
        }

        private val pool = HashMap<Type, ArrayDeque<Row>>()

        /** A row of the given type for the group, taken from the pool when one is free. */
        fun createRow(group: ViewGroup, type: Type): Row {
            pool[type]?.removeFirstOrNull()?.let { return it }
            val context = group.context
            val line = LinearLayout(context)
            line.orientation = LinearLayout.HORIZONTAL
            line.addView(
                if (type == Type.ICON) ImageView(context) else TalrerelTextView(context),
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT),
            )
            if (type != Type.ICON && type != Type.TEXT_ICON) line.getChildAt(0).visibility = View.GONE
            line.addView(TalrerelTextView(context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            line.addView(TalrerelTextView(context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            val row = Row(line, type)
            line.tag = row
            return row
        }

        /** Gives a row's view back to the pool; views that are not rows are ignored. */
        fun recycle(view: View) {
            val row = view.tag as? Row ?: return
            pool.getOrPut(row.type) { ArrayDeque() }.addLast(row)
        }
    }

    val rows = RowPool()

    private val recycler: RecyclerView by lazy { findView<RecyclerView>(R.id.recycler) }

    /** The product photo over the list, laid over the layout's root. */
    private val photoView: TalrerelImageView by lazy {
        TalrerelImageView(context, PlainAttributes.create()).also {
            it.visibility = View.GONE
            (root as ViewGroup).addView(
                it,
                0,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.furniture_description_image_height)),
            )
        }
    }

    /** The background shown until the content is bound. */
    val backgroundView: View by lazy { findView<View>(R.id.fragment_description_background) }

    val isWide: Boolean
        get() = resources.configuration.screenWidthDp >= WIDE_SCREEN_DP

    val isLandscape: Boolean
        get() = resources.getBoolean(R.bool.is_landscape)

    private val setups = ArrayList<RecyclerSetup>()

    fun recyclerView(): RecyclerView = recycler

    fun photo(): TalrerelImageView = photoView

    /** Applies the setup now and releases it with the holder. */
    fun setRecyclerSetup(setup: RecyclerSetup) {
        setups.add(setup)
        setup.apply()
    }

    /** Space kept free over the first section. */
    fun setTopOffset(offset: Int) {
        recycler.setPadding(recycler.paddingLeft, offset, recycler.paddingRight, recycler.paddingBottom)
        recycler.clipToPadding = false
    }

    /** Wide screens keep the sections to the middle of the screen. */
    fun updateLayout() {
        val side = if (isWide) resources.getDimensionPixelOffset(R.dimen.furniture_description_inside_padding) * 4 else 0
        recycler.setPadding(side, recycler.paddingTop, side, recycler.paddingBottom)
    }

    /** The row of action widgets that the widget numbered [line] (from 1) goes to. */
    fun detailsGroup(holder: DatasheetAdapter.DetailsHolder, maxPerLine: Int, line: Int): ViewGroup =
        if (line <= maxPerLine) holder.topRow else holder.bottomRow

    /**
     * The column that the detail numbered [index] (from 1) goes to: in landscape the details past
     * [half] fill the second column.
     */
    fun moreGroup(holder: DatasheetAdapter.DetailsMoreHolder, isLandscape: Boolean, half: Int, index: Int): ViewGroup =
        if (isLandscape && index > half) holder.moreinfoContainer2 else holder.moreinfoContainer

    /** Adds a detail with a picture before its label. */
    fun addRow(group: ViewGroup, label: String, iconRes: Int, value: String, numeric: Boolean) {
        val row = rows.createRow(group, RowPool.Type.ICON)
        row.image!!.setImageResource(iconRes)
        bindRow(row, label, value, numeric)
        group.addView(row.view)
    }

    /** Adds a detail made of text only. */
    fun addTextRow(group: ViewGroup, label: String, value: String, numeric: Boolean) {
        val row = rows.createRow(group, RowPool.Type.TEXT)
        bindRow(row, label, value, numeric)
        group.addView(row.view)
    }

    private fun bindRow(row: RowPool.Row, label: String, value: String, numeric: Boolean) {
        row.label.text = label
        row.value.setFont(FlavorStrings.getHostString(this, if (numeric) R.string.font_numeric else R.string.font_general))
        row.value.text = value
    }

    override fun onRecycle() {
        setups.forEach(RecyclerSetup::release)
        setups.clear()
    }

    private companion object {
        const val WIDE_SCREEN_DP = 600
    }
}
