package app.util

/** What a screenshot is taken for. */
object Screenshots {
    enum class Kind {
        SCREENSHOT,
    }
}
