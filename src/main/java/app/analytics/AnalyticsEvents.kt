package app.analytics

/**
 * Events sent under their own name rather than as a category and action pair.
 */
object AnalyticsEvents {
    enum class Event(val eventName: String) {
        RATING_GOOD("rating_good"),
        RATING_BAD("rating_bad"),
        STORE_FEEDBACK_DECLINED("store_feedback_declined")
    }
}
