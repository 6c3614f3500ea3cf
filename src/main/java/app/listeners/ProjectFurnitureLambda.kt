/*
 * Looks up documents by the single id of the given project and delivers the result on the main
 * thread. The value, error and completion handlers all refer to both the owner and that project.
 * The returned subscription lets the caller cancel it.
 */
package app.listeners

import app.datalayer.DataLayerRegistry
import com.google.common.collect.Lists
import com.talrerel.quadenix.core.model.objects.runtime.Project

class ProjectFurnitureLambda(
    private val projectExtern: Project,
    private val owner: ProjectDocuments
) : () -> Any {
    override fun invoke(): Any {
        // No subscribeOn is applied here, so the lookup runs wherever findByIds or the caller's
        // thread puts it.
        val flowable = DataLayerRegistry.getDocuments().findByIds(Lists.newArrayList(projectExtern.id())).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
        return flowable.subscribe(
            ProjectRenderer(owner, projectExtern, 1),
            SlideshowDeletionHandler(owner, projectExtern, 0),
            DeletionPromptHandler(owner, 0)
        )
    }
}
