package app.modules.screenshot

import java.io.File
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/** The engine's screenshots: the files it writes and whether it is in screenshot mode. */
class ScreenshotModule {
    /** Each screenshot file once written. */
    val screenshotResults = MutableSharedFlow<File>(extraBufferCapacity = 4)

    /** True while the scene is prepared for a screenshot. */
    val modeScreenshot = MutableStateFlow(false)

    companion object {
        const val KEY = "screenshot"
    }
}
