/*
 * Flow collector that replaces the scene's pending changes with each emitted list of insights and
 * re-renders the view.
 */
package app.configurator2

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for editor state data
 * **/
class EditorStateEmitter<T>(
    private val onError: ((Throwable) -> Unit)?,
    onInsight: (() -> Unit)?,
    private val controller: ConfiguratorController,
    ) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        try {
            // Because of type erasure, only the List type is checked here, and a non-list value
            // throws ClassCastException.
            val insights = value as List<SceneInsight>
            controller.scene.pendingChanges.clear()
            controller.scene.pendingChanges.addAll(insights)
            controller.scene.view.render()
        } catch (throwable: Throwable) {
            onError?.invoke(throwable)
        }
    }
}
