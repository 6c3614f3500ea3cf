package rating

/**
 * Why a user is not happy with the app, as the rating dialog asks it.
 */
object RatingCause {
    enum class Cause(val analyticsKey: String) {
        OTHER("other")
    }
}
