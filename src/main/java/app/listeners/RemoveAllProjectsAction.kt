package app.listeners

import app.datalayer.DataLayerRegistry
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Deletes every project of the user, then reloads the project list; a failure is shown on the
 * panel's activity.
 */
class RemoveAllProjectsAction(private val controller: ProjectController) : () -> Disposable {
    override fun invoke(): Disposable =
        DataLayerRegistry.projectStore().deleteAllProjects()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ controller.setEditMode(false) }, { controller.showError(it) })
}
