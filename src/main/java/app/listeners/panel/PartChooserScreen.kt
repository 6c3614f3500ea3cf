/*
 * Takes part chooser items (the list and each item may be null) and reports shown, dismissed,
 * selected and empty events.
 */
package app.listeners.panel

import com.talrerel.quadenix.core.model.objects.runtime.PartChooserItem

interface PartChooserScreen {
    fun setItems(items: List<PartChooserItem?>?)
    fun onEmpty()
    fun onShown()
    fun onDismissed()
    fun onSelected()
}
