/*
 * Saves a resulting file through the screenshot pipeline, then asks the controller to hide.
 */
package app.configurator2

import java.io.File

class FileResultHandler(private val pipeline: ScreenshotPipeline) : (File) -> Unit {
    override fun invoke(file: File) {
        try {
            pipeline.saveFile(file)
        } finally {
            pipeline.post(ConfiguratorHideOp)
        }
    }
}
