package app.configurator.toolbox

/** The configurator's side panel: which page it shows. */
interface ToolboxContract {
    /** Redraws the panel from the toolbox state. */
    fun refreshDisplay()

    enum class ToolboxPage {
        CATALOG,
        CATALOG_REPLACE,
        CONFIGURATION,
        DATASHEET,
        NO_TOOLBOX,
        PROJECT_EDITION,
        RALRALIX_TOOLS,
        RECAP_CART,
        RECAP_DIRECT_SEND,
        RECAP_ONLY,
        SETTINGS,
        VIDEOS,
    }
}
