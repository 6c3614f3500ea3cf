/*
 * Clickable span in the given color; a tap is passed to the search panel as a click on its item.
 */
package app.ui

import android.view.View
import app.listeners.panel.SearchPanel
import app.selection.CatalogItemSelection

class LinkClickSpan(color: Int, val presenter: SearchPanel<*, *>, val option: CatalogItemSelection.Item) :
    NameFormatter.ColoredClickableSpan(color) {
    override fun onClick(widget: View) {
        presenter.onItemClicked(option)
    }
}
