package traceevents

/** Points of the start-up a trace marks. */
enum class TraceEvent {
    DB_LOAD_END
}
