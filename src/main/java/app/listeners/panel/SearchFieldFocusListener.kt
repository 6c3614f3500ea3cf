package app.listeners.panel

import android.view.View

/**
 * Focus on a simple-search input: the values typed so far are saved when the input loses focus,
 * and the search is applied when they changed.
 */
class SearchFieldFocusListener(
    private val view: SearchPanel.SearchFieldsView<*>
) : View.OnFocusChangeListener {
    override fun onFocusChange(input: View, hasFocus: Boolean) {
        if (!hasFocus && view.saveValues()) {
            view.onApply?.invoke()
        }
    }
}
