package startup

/**
 * Runs the work the app does each time it opens, once the opening is decided.
 */
object StartupActions {
    @JvmStatic
    fun perform(action: () -> Unit) = action()
}
