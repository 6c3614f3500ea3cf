package screenshot

/**
 * Screenshots of the configurator.
 */
object Screenshots {
    /** What a screenshot is taken for. */
    enum class ScreenshotType {
        PROJECT
    }

    /** Drawn over the scene on screenshots. */
    interface ScreenshotOverlay
}
