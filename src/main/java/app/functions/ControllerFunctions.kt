package app.functions

import app.configurator2.ConfiguratorController
import app.configurator2.ScreenshotPresenter
import app.core.PlatformSettings
import app.listeners.CallbackDispatcher2
import com.badlogic.gdx.math.Vector3
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import java.io.File

// Functions ConfiguratorController hands to its subscriptions; the number each one is built with
// tells which call site it serves.

/** A failure of the screenshot subscriptions, handled by the first commit's dispatcher of that kind (9: reported, the pipeline's state ERROR). */
class PresenterErrorHandler(
    private val presenter: ScreenshotPresenter,
    private val kind: Int,
) : Consumer<Throwable> {
    override fun accept(error: Throwable) = CallbackDispatcher2(presenter, kind).accept(error)
}

/** A screenshot file with what it was taken for. */
class ScreenshotInfoMapper(
    private val presenter: ScreenshotPresenter,
    private val kind: Int,
) : Function<File, ScreenshotPresenter.Result> {
    override fun apply(file: File) = ScreenshotPresenter.Result(file, presenter.kind, presenter.input)
}

/**
 * The up direction validated in the verticality editor becomes the current capture's, and the
 * frozen photo is shown again.
 */
class VerticalityHandler(
    private val controller: ConfiguratorController,
    private val settings: PlatformSettings,
    private val kind: Int,
) : Consumer<Vector3> {
    override fun accept(up: Vector3) {
        controller.data().projectState.project.environment().currentBaseCapture()?.setCameraUp(up)
        controller.switchMode(Mode3d.FREEZE)
    }
}
