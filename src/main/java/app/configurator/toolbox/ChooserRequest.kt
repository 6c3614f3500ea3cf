package app.configurator.toolbox

/**
 * A chooser to open in the configuration page: what it chooses, for which configuration
 * instance, and all the selected instances the choice applies to.
 */
data class ChooserRequest(
    val target: Target,
    val instanceId: Long,
    val instanceIds: List<Long>,
    val fromUser: Boolean,
) {
    enum class Target {
        TARGET_ACCESSORIES,
        TARGET_SHADES,
        TARGET_THEMES,
    }
}
