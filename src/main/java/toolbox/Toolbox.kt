package toolbox

/** The toolbox of the visualization screen: the panel it shows and its sections. */
object Toolbox {

    /** Where the toolbox panel is open, if anywhere. */
    enum class Mode { NO_TOOLBOX, LEFT, RIGHT }

    /** The parts of the toolbox a refresh can target. */
    enum class Section { BUTTONS, LEFT_PANEL, RIGHT_PANEL, TOP_BAR }
}
