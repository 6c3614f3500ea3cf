package projects

/**
 * Defaults of the projects screen's view states, used while it has no view.
 */
object StateKeys {
    /** The search panel is not open. */
    @JvmField
    val KEY: () -> Any = { false }
}
