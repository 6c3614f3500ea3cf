package app.listeners.panel

import android.view.View
import app.ui.AnimationMode

/**
 * Clicks on the search panel's views: kind 0 is the background, which closes the panel; any other
 * kind is the advanced toggle, which switches between simple and advanced search.
 */
class SearchViewClickListener(
    private val view: SearchPanel.SearchFieldsView<*>,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(clicked: View) {
        if (kind == 0) {
            view.animateVisibility(false, AnimationMode.ANIMATE)
        } else {
            CollapseClickListener(view, 1).onClick(clicked)
        }
    }
}
