package app.listeners

import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.objects.runtime.Project
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Deletes [project]; its id then goes to the projects panel's listeners and the project list is
 * loaded again, a failure goes to its activity (see ProjectActionHandler).
 */
class RemoveProjectAction(private val project: Project, private val controller: ProjectController) : () -> Disposable {
    override fun invoke(): Disposable =
        DataLayerRegistry.projectStore().deleteProject(project)
            .observeOn(AndroidSchedulers.mainThread())
            .doAfterSuccess { controller.setEditMode(false) }
            .subscribe(ProjectActionHandler(controller, project, 1), ProjectActionHandler(controller, project, 0))
}
