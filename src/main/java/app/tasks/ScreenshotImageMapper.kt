package app.tasks

import app.configurator2.ScreenshotPresenter
import io.reactivex.rxjava3.functions.Function
import java.io.File
import java.io.FileNotFoundException

/** The image of a screenshot; fails when the engine wrote no file. */
class ScreenshotImageMapper : Function<ScreenshotPresenter.Result, File> {
    override fun apply(result: ScreenshotPresenter.Result): File {
        if (!result.file.exists()) {
            throw FileNotFoundException("Screenshot not written: ${result.file}")
        }
        return result.file
    }

    companion object {
        @JvmField
        val INSTANCE = ScreenshotImageMapper()
    }
}
