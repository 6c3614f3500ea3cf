package app.configurator2

import app.configurator.listeners.InputListener.ConfiguratorInput
import app.configurator.toolbox.ChooserRequest
import app.core.PlatformSettings
import app.engine.Engine3d
import app.scene8.ProjectState
import app.util.RxConversions
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// The long-lived subscriptions ConfiguratorController keeps under its subscription keys, and the
// jobs it runs in the editing modes. Each subscription reports its failures through the settings.

/** Subscribes [onNext] to [flow] on the UI thread. */
private fun <T : Any> subscribeOnUi(
    settings: PlatformSettings,
    flow: Flow<T>,
    onNext: (T) -> Unit,
): Disposable =
    RxConversions.toFlowable(flow)
        .observeOn(settings.uiScheduler())
        .subscribe({ onNext(it) }, SettingsConsumer(settings, 0))

/**
 * Opens [project] once the opening delay has passed, else the stored project of [productId] (the
 * project the screen last showed), else the first stored project (ProjectLoadTask kind 0).
 */
class DelayedOpening(
    private val project: ProjectState?,
    private val controller: ConfiguratorController,
    private val productId: Long?,
) : () -> Disposable {
    override fun invoke(): Disposable =
        Completable.timer(LOADING_DELAY_MS, TimeUnit.MILLISECONDS)
            .observeOn(app.configurator.AppComponent.platform().uiScheduler())
            .subscribe(ProjectLoadTask(project, controller, productId, 0))

    companion object {
        /** Openings asked for within this time replace each other. */
        const val LOADING_DELAY_MS = 300L
    }
}

/** Reports the engine's failures. */
class ExceptionsSubscription(private val settings: PlatformSettings) : () -> Disposable {
    override fun invoke(): Disposable =
        subscribeOnUi(settings, Engine3d.scene().errors) { settings.report(app.errors.ErrorReport.error(it).details) }
}

class AccessorySelectionSubscription(
    private val settings: PlatformSettings,
    private val controller: ConfiguratorController,
) : () -> Disposable {
    override fun invoke(): Disposable =
        subscribeOnUi(settings, Engine3d.scene().accessorySelections) { (instanceId, relationshipId) ->
            controller.data().selectAccessory(instanceId, relationshipId)
        }
}

/** The AR search status drives the camera mode. */
class ViewFinderSubscription(
    private val settings: PlatformSettings,
    private val controller: ConfiguratorController,
) : () -> Disposable {
    override fun invoke(): Disposable =
        subscribeOnUi(settings, Engine3d.scene().trackingStatus) { status ->
            controller.data().searchState = status
            controller.setCameraMode(status)
        }
}

/** A click on a configuration point opens the accessory chooser of its configuration. */
class PoicSubscription(
    private val settings: PlatformSettings,
    private val controller: ConfiguratorController,
) : () -> Disposable {
    override fun invoke(): Disposable =
        subscribeOnUi(settings, Engine3d.scene().poicClicks) { instanceId ->
            controller.toolbox.openChooser(
                ChooserRequest(ChooserRequest.Target.TARGET_ACCESSORIES, instanceId, listOf(instanceId), true),
                false,
            )
        }
}

/** Configuration points that cannot be shown are switched off. */
class PoicStatusSubscription(
    private val settings: PlatformSettings,
    private val controller: ConfiguratorController,
) : () -> Disposable {
    override fun invoke(): Disposable =
        subscribeOnUi(settings, Engine3d.scene().poicAvailable) { available ->
            if (!available) {
                controller.toolbox.setPoicEnabled(false)
            }
        }
}

/** Information points that cannot be shown are switched off. */
class PoiiStatusSubscription(
    private val settings: PlatformSettings,
    private val controller: ConfiguratorController,
) : () -> Disposable {
    override fun invoke(): Disposable =
        subscribeOnUi(settings, Engine3d.scene().poiiAvailable) { available ->
            if (!available) {
                controller.toolbox.setPoiiEnabled(false)
            }
        }
}

/** A click on nothing of the scene is the empty click input. */
class ClickFlowCollector(private val controller: ConfiguratorController) : FlowCollector<Engine3d.Click> {
    override suspend fun emit(value: Engine3d.Click) {
        if (!value.hitObject) {
            controller.onInput(
                if (value.byUser) ConfiguratorInput.EMPTY_CLICK_BY_USER else ConfiguratorInput.EMPTY_CLICK_NOT_BY_USER,
            )
        }
    }
}

/** Stores the validated lines in the current capture and goes back to the frozen photo. */
class LineEditorResultsTask(
    private val settings: PlatformSettings,
    private val controller: ConfiguratorController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        controller.captureController.lineEditor.results.collect { lines ->
            controller.data().projectState.project.environment().currentBaseCapture()?.setLines(lines)
            controller.switchMode(Mode3d.FREEZE)
        }
    }
}

/** Redraws the panel, whose buttons follow whether lines are drawn. */
class LineEditorStateTask(
    private val settings: PlatformSettings,
    private val controller: ConfiguratorController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        controller.captureController.lineEditor.state.collect { controller.toolbox.refreshDisplay() }
    }
}

/** Stores the validated mask in the current capture and goes back to the frozen photo. */
class MaskEditorResultsTask(
    private val settings: PlatformSettings,
    private val controller: ConfiguratorController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        controller.captureController.maskEditor.results.collect { mask ->
            controller.data().projectState.project.environment().currentBaseCapture()?.mask()?.maskAsString = mask
            controller.switchMode(Mode3d.FREEZE)
        }
    }
}

/** Redraws the panel, whose buttons follow whether something is painted. */
class MaskEditorStateTask(
    private val settings: PlatformSettings,
    private val controller: ConfiguratorController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        controller.captureController.maskEditor.state.collect { controller.toolbox.refreshDisplay() }
    }
}
