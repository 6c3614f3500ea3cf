package app.debug

/**
 * Switches of the diagnostics built into the app.
 */
object DebugFlags {
    /** Logs the time each step of the database loads takes. */
    @JvmField
    var profiling = false
}
