/*
 * Passes the first completely visible item index of a wrapper's RecyclerView to the callback; the
 * layout manager must be a LinearLayoutManager, and -1 means none.
 */
package app.recycler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui2.ActivityWrapper

class FirstVisiblePositionAction(val viewProvider: (ActivityWrapper) -> RecyclerView, val positionCallback: (Int) -> Unit) : (ActivityWrapper) -> Unit {

    override fun invoke(wrapper: ActivityWrapper) {
        val view: RecyclerView = viewProvider.invoke(wrapper)
        val position: Int = (view.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        positionCallback(position)
    }
}
