package app.engagement

/** How the app asks the user for engagement, as the flavor's resources choose it. */
enum class EngagementType {
    /** Asks the user to rate the app. */
    APP_RATING,

    /** Asks the user for feedback on the store. */
    STORE_FEEDBACK
}
