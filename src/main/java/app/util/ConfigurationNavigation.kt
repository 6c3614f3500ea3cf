package app.util

import accessories.FurnitureLoader
import app.configurator.AppComponent
import app.configurator4.ConfigurationLoader
import app.configurator4.DisposableRegistry
import app.datalayer.DataLayerRegistry
import app.errors.ErrorReport
import app.scene8.ProjectState
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.Furniture
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Replaces the selected configuration with the default configuration of the furniture [selector]
 * picks among the displayable furnitures of [furniture]'s category, keeping its place in the
 * scene.
 */
open class ConfigurationNavigation(
    private val furniture: Furniture,
    private val selector: (Furniture, List<Furniture>) -> Maybe<Furniture>,
    private val subscriptions: DisposableRegistry,
) : () -> Disposable {
    override fun invoke(): Disposable {
        val settings = AppComponent.platform()
        val category = furniture.parent()
        return DataLayerRegistry.furnitures
            .streamFurnituresByCategory(
                category,
                null,
                FurnitureLoader.DisplayableFilter.ONLY_DISPLAYABLE,
                FurnitureLoader.RoomInclusion.EXCLUDE_ROOMS,
            )
            .toList()
            .flatMapMaybe { selector(furniture, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(settings.uiScheduler())
            .subscribe(
                { next ->
                    ConfigurationLoader.readConfiguration(
                        next.id(),
                        null,
                        subscriptions,
                        Consumer { replaceSelected(it) },
                        Consumer { settings.report(ErrorReport.error(it).details) },
                    )
                },
                { settings.report(ErrorReport.error(it).details) },
            )
    }

    private fun replaceSelected(replacement: Configuration) {
        val controller = AppComponent.configurator()
        val current = controller.data().projectState
        val replaced = current.selectedConfiguration() ?: return
        // Only the change is loaded: the new configuration, the replaced one, and the current
        // environment, which a delta load carries over.
        val state = ProjectState()
        current.project.environment().copyIn(state.project.environment())
        state.project.addConfigurations(listOf(replacement))
        state.removed.add(replaced.copy())
        state.type = ProjectState.ProjectLoadMode.REPLACE_CONFIGURATIONS_WITH_TRANSFORMATIONS
        controller.loadFromProject(state)
    }
}

class NextConfigurationLoader(
    furniture: Furniture,
    selector: (Furniture, List<Furniture>) -> Maybe<Furniture>,
    subscriptions: DisposableRegistry,
) : ConfigurationNavigation(furniture, selector, subscriptions)

class PreviousConfigurationLoader(
    furniture: Furniture,
    selector: (Furniture, List<Furniture>) -> Maybe<Furniture>,
    subscriptions: DisposableRegistry,
) : ConfigurationNavigation(furniture, selector, subscriptions)
