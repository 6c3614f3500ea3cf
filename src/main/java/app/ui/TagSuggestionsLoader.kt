package app.ui

import android.content.Context
import android.widget.EditText
import app.datalayer.DataLayerRegistry
import app.listeners.CallbackDispatcher
import app.listeners.ErrorDispatcher
import com.talrerel.quadenix.core.model.interfaces.Taggable
import com.talrerel.quadenix.core.model.objects.runtime.Project
import views.MessageView

class TagSuggestionsLoader(
    private val context: Context,
    private val project: Project,
    private val inputs: Map<ProjectInputFields.InputType, EditText>,
    private val baseController: MessageView,
) : () -> Any {
    /**
     * Requires DataLayerRegistry.localDataLayer to be set before invoke, or the !! throws. Loads
     * project-type tags. Results go to CallbackDispatcher with the inputs, and errors to
     * ErrorDispatcher with baseController.
     */
    override fun invoke(): Any =
        DataLayerRegistry.localDataLayer!!
            .localTags
            .tagsOfType(Taggable.TaggableType.PROJECT)
            .l(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .h(com.google.android.datatransport.runtime.scheduling.jobscheduling.d(context, project, 5))
            .l(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .i(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .j(
                CallbackDispatcher(inputs, 5),
                ErrorDispatcher(baseController, 8),
            )
}
