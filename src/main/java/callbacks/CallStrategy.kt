package callbacks

import toolbox.Toolbox

/** The toolbox modes under the name the toolbox actions use. */
object CallStrategy {
    object ToolboxMode {
        @JvmField val NO_TOOLBOX = Toolbox.Mode.NO_TOOLBOX
        @JvmField val LEFT = Toolbox.Mode.LEFT
        @JvmField val RIGHT = Toolbox.Mode.RIGHT
    }
}
