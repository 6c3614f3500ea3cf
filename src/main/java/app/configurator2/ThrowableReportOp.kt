/*
 * Operation that forwards its stored throwable to the pipeline's error reporting when invoked.
 */
package app.configurator2

class ThrowableReportOp(
    private val pipeline: ScreenshotPipeline,
    private val throwable: Throwable,
) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        pipeline.reportError(throwable)
    }
}
