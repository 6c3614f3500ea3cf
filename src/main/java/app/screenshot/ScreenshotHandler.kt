package app.screenshot

import java.io.File

/** The screenshots taken of the scene to go with a sent or shared project. */
object ScreenshotHandler {
    /** Gets the screenshot once it is taken, or null when none could be. */
    fun interface ScreenshotCallback {
        fun onScreenshot(photo: File?)
    }
}
