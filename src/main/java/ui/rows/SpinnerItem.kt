/*
 * Settings row for a spinner whose selected index comes from a function of the Context, not from
 * the adapter. The constructor reads that index once and wraps the given selection listener, so
 * every selection event is forwarded first and the index is re-read afterwards. refresh re-reads
 * it on demand.
 */
package ui.rows

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

class SpinnerItem constructor(
    context: Context,
    position: Int,
    val label: String,
    labelFunction: (context: Context) -> Int,
    val adapter: ArrayAdapter<*>,
    itemSelectedListener: AdapterView.OnItemSelectedListener
) : SettingRow(
    SettingRow.RowType.SPINNER,
    position
) {
    /**
     * Declared before the init block so that it is already set when init calls it; Kotlin runs
     * initializers in source order.
     */
    private val selection: (context: Context) -> Int = labelFunction
    val listener: AdapterView.OnItemSelectedListener?
    var selectedIndex: Int
        private set

    override fun refresh(context: Context) {
        selectedIndex = selection(context)
    }

    /**
     * Equality covers the label, the identity of the selection function and the listener; adapter
     * and selectedIndex are left out.
     */
    override fun equals(other: Any?): Boolean {
        if (!super.equals(other)) return false

        if (other !is SpinnerItem) return false

        if (label != other.label) return false
        if (selection !== other.selection) return false
        if (listener != other.listener) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + selection.hashCode()
        result = 31 * result + (listener?.hashCode() ?: 0)
        return result
    }

    // Forwards selection events and re-reads the selected index afterwards
    private class SpinnerItemListener(
        private val listener: AdapterView.OnItemSelectedListener,
        private val item: SpinnerItem
    ) : AdapterView.OnItemSelectedListener {
        /**
         * Forwarding first means the index is read after the outer listener has handled the event.
         */
        override fun onItemSelected(parent: AdapterView<*>, view: View?, i: Int, l: Long) {
            listener.onItemSelected(parent, view, i, l)
            item.selectedIndex = item.selection(parent.context)
        }

        override fun onNothingSelected(parent: AdapterView<*>) {
            listener.onNothingSelected(parent)
            item.selectedIndex = item.selection(parent.context)
        }


    }

    init {
        selectedIndex = selection(context)
        this.listener = SpinnerItemListener(itemSelectedListener, this)
    }
}
