package app.configurator2

import app.configurator.AppContext
import errors.ErrorBuilder
import java.io.File

/** The states of the screenshot pipeline, as its Java callers name them. */
enum class PipelineState {
    IDLE,
    WAITING_RESULT,
    ERROR,
}

/**
 * The configurator's screenshots (its [ScreenshotPresenter]) as the scripts and the exports ask for them: it waits for
 * the engine's result, keeps the latest one and hands its file on as the presenter does.
 */
class ScreenshotPipeline : ScreenshotPresenter() {

    /** A screenshot taken; [kind] tells whether the scripts took it. */
    class ScreenshotResult(
        val kind: Kind,
        val file: File?,
    ) {
        enum class Kind(val isAutomatic: Boolean) {
            USER(false),
            AUTOMATIC(true),
        }
    }

    private var latest: ScreenshotResult? = null

    /** The kind of the screenshots being taken. */
    var resultKind = ScreenshotResult.Kind.USER

    fun setState(state: PipelineState) {
        this.state = State.valueOf(state.name)
    }

    /** The last screenshot taken, if any. */
    fun latest(): ScreenshotResult? = latest

    /** Runs [operation] on the controller, once attached. */
    fun runOperation(operation: (ConfiguratorController) -> Unit) = post(operation)

    /** The engine wrote [file]: it becomes the latest screenshot, previewed or handed to the callback waiting for it. */
    fun saveFile(file: File) {
        latest = ScreenshotResult(resultKind, file)
        onScreenshotTaken(file)
    }

    /** The engine failed: a sent project waiting for its screenshot gets a null photo. */
    fun reportError(error: Throwable) {
        state = State.ERROR
        pendingCallback?.let { pendingCallback = null; notifyListeners(null, it) }
        AppContext.errorReporter().report(ErrorBuilder.from(error).error)
    }

    override fun reset() {
        state = State.IDLE
        latest = null
    }

    companion object {
        /** Flags of the running screenshot request. */
        @JvmField
        var flags = 0
    }
}

/** Asks the engine for the screenshot the pipeline waits for. */
class ScreenshotCaptureOp(
    private val pipeline: ScreenshotPipeline,
) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        pipeline.state = ScreenshotPresenter.State.WAITING_RESULT
        app.command.EditorCommand(7)
    }
}
