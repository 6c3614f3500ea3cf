package actions

/**
 * Takes the actions asked of the camera screen.
 */
interface PhotoActionHandler {
    enum class Action {
        WHITEPAGE_TAKE_PHOTO,
    }

    fun onAction(action: Action?)
}
