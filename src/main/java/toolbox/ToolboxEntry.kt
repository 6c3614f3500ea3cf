package toolbox

/** The panels the toolbox can open. */
enum class ToolboxEntry { CATALOG, SETTINGS, PROJECT_MENU, RECAP }
