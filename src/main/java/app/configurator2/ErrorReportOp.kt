/*
 * Reports a throwable's message to the app error reporter, then posts an ErrorStateOp so the
 * controller reacts to the same cause.
 */
package app.configurator2

import app.configurator.AppContext
import errors.ErrorBuilder

class ErrorReportOp(private val pipeline: ScreenshotPipeline) : (Throwable) -> Unit {
    override operator fun invoke(e: Throwable) {
        val message = ErrorBuilder.ErrorFactory.fromThrowable(e).message
        val reporter = AppContext.errorReporter
        reporter.report(message)
        pipeline.post(ErrorStateOp(e))
    }
}
