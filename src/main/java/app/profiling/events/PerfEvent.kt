package app.profiling.events

/**
 * The steps a performance timer marks.
 */
enum class PerfEvent {
    DB_LOAD_END
}
