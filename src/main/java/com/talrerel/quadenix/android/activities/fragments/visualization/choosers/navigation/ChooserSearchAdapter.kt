package com.talrerel.quadenix.android.activities.fragments.visualization.choosers.navigation

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelCheckBox
import com.talrerel.quadenix.core.model.objects.runtime.search.SearchItem
import com.talrerel.quadenix.core.model.objects.runtime.search.shades.ShadeSearch

/**
 * The search page of a chooser: the categories the listed shades can be filtered by. Checking one
 * puts it in [shadeSearch]; [resetListener] hears when the search changes or is reset.
 */
class ChooserSearchAdapter(
    items: List<SearchItem>,
    @JvmField val shadeSearch: ShadeSearch?,
    @JvmField val resetListener: ResetListener,
) : RecyclerView.Adapter<ChooserSearchAdapter.Holder>() {

    /** Told when the user values of the search change. */
    fun interface ResetListener {
        fun onReset()
    }

    /** One line of the page: a search item. */
    class Line(private val item: SearchItem) {
        fun content(): Any = item
    }

    class Holder(@JvmField val box: CheckBox) : RecyclerView.ViewHolder(box)

    private val lines = items.map { Line(it) }

    /** The lines of the page: all of them, or only the checked ones when [checkedOnly]. */
    fun collectItems(checkedOnly: Boolean): List<Line> =
        if (checkedOnly) lines.filter { (it.content() as SearchItem).isSelected } else lines

    override fun getItemCount(): Int = lines.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_chooser_search, parent, false) as TalrerelCheckBox)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = lines[position].content() as SearchItem
        holder.box.setOnCheckedChangeListener(null)
        holder.box.text = item.name
        holder.box.isChecked = item.isSelected
        holder.box.setOnCheckedChangeListener { _, checked ->
            item.isSelected = checked
            shadeSearch?.setCategories(collectItems(true).map { (it.content() as SearchItem).id })
            resetListener.onReset()
        }
    }
}
