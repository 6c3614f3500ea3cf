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
 * Takes the screenshots the scripts and the exports ask for: it waits for the engine's result,
 * keeps the latest one and hands its file to the configurator view.
 */
class ScreenshotPipeline : ControllerBase() {
    enum class State {
        IDLE,
        WAITING_RESULT,
        ERROR,
    }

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

    private var state = State.IDLE
    private var latest: ScreenshotResult? = null

    /** The kind of the screenshots being taken. */
    var kind = ScreenshotResult.Kind.USER

    fun getState(): State = state

    fun setState(state: State) {
        this.state = state
    }

    fun setState(state: PipelineState) = setState(State.valueOf(state.name))

    /** The last screenshot taken, if any. */
    fun latest(): ScreenshotResult? = latest

    /** Runs [operation] on the controller, once attached. */
    fun runOperation(operation: (ConfiguratorController) -> Unit) = post(operation)

    /** The engine wrote [file]: it becomes the latest screenshot and the view gets it. */
    fun saveFile(file: File) {
        latest = ScreenshotResult(kind, file)
        state = State.IDLE
        AppContext.instance.services().onFileSaved(file, kind.isAutomatic)
    }

    fun reportError(error: Throwable) {
        state = State.ERROR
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
        pipeline.setState(ScreenshotPipeline.State.WAITING_RESULT)
        app.command.EditorCommand(7)
    }
}
