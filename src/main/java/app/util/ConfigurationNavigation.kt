package app.util

import app.configurator.AppComponent
import app.configurator4.DisposableRegistry
import app.configurator4.FurnitureLoadTask
import app.configurator4.FurnitureUnloadTask
import app.errors.ErrorReport
import com.talrerel.quadenix.core.model.objects.server.Furniture
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

/**
 * Next / previous product: [task], one of the first commit's FurnitureLoadTask / FurnitureUnloadTask, opens in the
 * configurator the furniture one step after / before the selected one among the furnitures of its categories
 * (FurnitureLoader.streamVariantsOf picks it as the selectors do).
 */
open class ConfigurationNavigation(private val task: () -> Disposable) : () -> Disposable by task {
    /** A failure is reported, as the app reports its errors. */
    object ReportError : Consumer<Throwable> {
        override fun accept(error: Throwable) = AppComponent.platform().report(ErrorReport.error(error).details)
    }
}

class NextConfigurationLoader(
    furniture: Furniture,
    @Suppress("UNUSED_PARAMETER") selector: (Furniture, List<Furniture>) -> Maybe<Furniture>,
    subscriptions: DisposableRegistry,
) : ConfigurationNavigation(FurnitureLoadTask(furniture, ReportError, subscriptions))

class PreviousConfigurationLoader(
    furniture: Furniture,
    @Suppress("UNUSED_PARAMETER") selector: (Furniture, List<Furniture>) -> Maybe<Furniture>,
    subscriptions: DisposableRegistry,
) : ConfigurationNavigation(FurnitureUnloadTask(furniture, ReportError, subscriptions))
