/*
 * Builds one level's list view from its rows. visibleRows drops the entries under collapsed
 * headers, and createView puts those rows in a RecyclerView inside a FrameLayout with a next-rows
 * arrow on top. RowAdapter turns each row into a padded TextView. A header row's click listener
 * comes from the factory the caller passes in, and an entry's click runs its own onClick. Only a
 * ChooserItems_Base level scrolls sideways and gets a ScrollStateUpdater for the arrow.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization.choosers.navigation.content

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chooser.ScrollStateUpdater
import com.talrerel.quadenix.android.activities.fragments.visualization.choosers.Chooser_Container
import com.talrerel.quadenix.android.activities.fragments.visualization.choosers.navigation.content.leaf.ChooserItems_Base

/**
 * One level of a chooser navigation: a titled list of rows (section headers, targets or parts).
 * Rows under a collapsed [Chooser_Container.Header] are hidden.
 */
open class Chooser_Base(
    @JvmField val title: String?,
    @JvmField val rows: List<Row>,
) {
    /** A line of the list: a header, or an entry run by [onClick]. */
    class Row(
        @JvmField val label: String?,
        @JvmField val header: Chooser_Container.Header? = null,
        @JvmField val selected: Boolean = false,
        @JvmField val onClick: (() -> Unit)? = null,
    )

    /** The list shown for the level and the indicator telling that more rows follow. */
    class ViewHolder(
        private val list: RecyclerView,
        @JvmField val x1Next: View?,
    ) {
        /** The last scroll ability shown by [x1Next]. */
        @JvmField
        var lastScrollAvailable = false

        fun scrollableView(): View = list
    }

    /** The rows shown: those under a collapsed header are left out. */
    fun visibleRows(): List<Row> {
        val shown = ArrayList<Row>()
        // Starts true so that entries placed before any header are shown. Each header resets the
        // flag for the rows after it and is always kept itself. For example, [H1 collapsed, a, H2
        // expanded, b] gives [H1, H2, b].
        var expanded = true
        for (row in rows) {
            if (row.header != null) {
                expanded = row.header.expanded
                shown.add(row)
            } else if (expanded) {
                shown.add(row)
            }
        }
        return shown
    }

    /** Builds the level's list in [parent], with the next-rows indicator updated on scroll. */
    fun createView(parent: ViewGroup, onHeaderClick: (Chooser_Container.Header) -> View.OnClickListener): View {
        val context = parent.context
        // Only a ChooserItems_Base level built as horizontal lists sideways; every other level
        // lists top to bottom.
        val horizontal = this is ChooserItems_Base && isHorizontal()
        val root = FrameLayout(context)
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(
            context, if (horizontal) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, false,
        )
        // The rows are filtered once, when the view is built. Toggling a header goes through
        // Header.setExpanded, which calls the container's refresh(true) to rebuild the view.
        val shown = visibleRows()
        list.adapter = RowAdapter(shown, onHeaderClick)
        root.addView(list, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val next = TextView(context).apply {
            text = if (horizontal) "›" else "⌄"
            // The arrow starts invisible. Only leaf levels attach an updater, so on other levels
            // nothing here makes it visible.
            alpha = 0f
        }
        root.addView(next, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            if (horizontal) android.view.Gravity.END or android.view.Gravity.CENTER_VERTICAL
            else android.view.Gravity.BOTTOM or android.view.Gravity.CENTER_HORIZONTAL,
        ))
        if (this is ChooserItems_Base) {
            val holder = ViewHolder(list, next)
            val updater = ScrollStateUpdater(this)
            list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = updater(holder)
            })
            // Runs the updater once after the list has been laid out, so the arrow reflects the
            // first screen before any scroll event arrives.
            list.post { updater(holder) }
        }
        return root
    }

    private class RowAdapter(
        private val rows: List<Row>,
        private val onHeaderClick: (Chooser_Container.Header) -> View.OnClickListener,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = TextView(parent.context)
            // A padding of 12 density-independent units is converted to pixels; at density 2.0
            // that is 24 px on each side.
            val padding = (12 * parent.resources.displayMetrics.density).toInt()
            view.setPadding(padding, padding, padding, padding)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            val view = holder.itemView as TextView
            view.text = row.label
            view.isSelected = row.selected
            // Headers and selected rows are bold. The typeface is set on every bind because the
            // TextViews are recycled.
            view.setTypeface(null, if (row.header != null || row.selected) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
            val action = row.onClick
            // A listener is set on every bind, and it is null for a row with neither a header nor
            // an action, so a recycled view never keeps an earlier row's click.
            view.setOnClickListener(
                when {
                    // A header row always uses the caller's header listener, even if it also has
                    // an onClick.
                    row.header != null -> onHeaderClick(row.header)
                    action != null -> View.OnClickListener { action() }
                    else -> null
                }
            )
        }
    }
}
