/*
 * Operation that forwards its stored exception to the pipeline's error reporting when invoked.
 */
package app.configurator2

class ExceptionReportOp(
    private val pipeline: ScreenshotPipeline,
    private val exception: Exception,
) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        pipeline.reportError(exception)
    }
}
