/*
 * Loads every project-type tag from the local data layer and maps the list through
 * TagSuggestionAdapters built for the project. The results go to the input fields and any error to
 * baseController. ProjectInputFields.subscribeTagSuggestions registers it as a factory, so
 * DisposableRegistry.replace decides when it runs.
 */
package app.ui

import android.content.Context
import android.widget.EditText
import app.datalayer.DataLayerRegistry
import app.listeners.CallbackDispatcher
import app.listeners.ErrorDispatcher
import com.talrerel.quadenix.core.model.interfaces.Taggable
import com.talrerel.quadenix.core.model.objects.runtime.Project
import io.reactivex.rxjava3.disposables.Disposable
import views.MessageView

class TagSuggestionsLoader(
    private val context: Context,
    private val project: Project,
    private val inputs: Map<ProjectInputFields.InputType, EditText>,
    private val baseController: MessageView,
) : () -> Disposable {
    /**
     * The `!!` throws if the local data layer is not yet set. Loading and mapping run on the io
     * scheduler and delivery on the Android main thread, and the returned Disposable cancels the
     * chain.
     */
    override fun invoke(): Disposable =
        DataLayerRegistry.localDataLayer!!
            .localTags
            .tagsOfType(Taggable.TaggableType.PROJECT)
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .map(TagSuggestionAdapters(context, project))
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                CallbackDispatcher(inputs, 5),
                ErrorDispatcher(baseController, 8),
            )
}
