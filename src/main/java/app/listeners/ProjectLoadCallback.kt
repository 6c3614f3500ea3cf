package app.listeners

import com.talrerel.quadenix.core.model.objects.runtime.Project
import errors.ErrorBuilder
import io.reactivex.rxjava3.functions.Consumer

/**
 * Shows on the screen's activity an error met while opening [project], with the project attached.
 * Every variant does the same.
 */
class ProjectLoadCallback(
    private val controller: BaseConfiguratorFragment,
    private val project: Project,
    private val variant: Int
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        controller.baseActivity!!.showError(ErrorBuilder.from(error).withProject(project).error)
    }
}
