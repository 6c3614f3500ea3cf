package app.util

/** Counts the operations still pending. */
class PendingCounter(
    @Volatile var count: Int,
)
