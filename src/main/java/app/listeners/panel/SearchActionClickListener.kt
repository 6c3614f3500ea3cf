package app.listeners.panel

import android.view.View

/**
 * The search panel's buttons: kind 0 applies the search, any other kind resets it.
 */
class SearchActionClickListener(
    private val view: SearchPanel.SearchFieldsView<*>,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(clicked: View) {
        val action = if (kind == 0) view.onApply else view.onReset
        action?.invoke()
    }
}
