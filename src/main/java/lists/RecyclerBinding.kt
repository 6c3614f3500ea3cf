package lists

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.recycler.ChildListAdapter

/**
 * Ties an adapter to a recycler with a linear layout while it is applied; with [snapEnabled] the
 * list stops on an item rather than between two.
 */
class RecyclerBinding private constructor(
    private val recycler: RecyclerView,
    private val adapter: ChildListAdapter<*>,
    private val orientation: Int,
) {
    var snapEnabled = false

    private var snapHelper: LinearSnapHelper? = null

    fun apply() {
        recycler.layoutManager = LinearLayoutManager(recycler.context, orientation, false)
        recycler.adapter = adapter
        if (snapEnabled) {
            snapHelper = LinearSnapHelper().also { it.attachToRecyclerView(recycler) }
        }
    }

    fun release() {
        snapHelper?.attachToRecyclerView(null)
        snapHelper = null
        recycler.adapter = null
    }

    companion object {
        /** [orientation] is RecyclerView.HORIZONTAL (0) or VERTICAL (1). */
        @JvmStatic
        fun create(recycler: RecyclerView, adapter: ChildListAdapter<*>, orientation: Int): RecyclerBinding =
            RecyclerBinding(recycler, adapter, orientation)
    }
}
