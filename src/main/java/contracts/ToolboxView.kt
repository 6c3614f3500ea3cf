package contracts

import toolbox.Toolbox
import toolbox.ToolboxEntry

/** The toolbox panels of the visualization screen. */
interface ToolboxView {

    fun showToolboxEntry(entry: ToolboxEntry?)

    fun updateToolbox(classesToUpdate: List<Toolbox.Section>, animate: Boolean)

    fun onToolboxHidden()
}
