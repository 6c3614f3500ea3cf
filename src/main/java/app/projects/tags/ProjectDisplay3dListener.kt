package app.projects.tags

import android.view.View
import app.configurator4.ConfiguratorLauncher
import com.talrerel.quadenix.android.activities.fragments.projects.ProjectDetailsFragment
import com.talrerel.quadenix.core.model.objects.runtime.Project
import errors.ErrorBuilder
import io.reactivex.rxjava3.functions.Consumer

/**
 * Opens the project shown in the 3D view; a failure is shown by the fragment's host.
 */
class ProjectDisplay3dListener(
    private val fragment: ProjectDetailsFragment,
    private val project: Project
) : View.OnClickListener {
    override fun onClick(v: View?) {
        ConfiguratorLauncher.openProject(
            fragment.subscriptions,
            Consumer { e -> fragment.messageView?.showError(ErrorBuilder.fromThrowable(e).error) },
            project
        )
    }
}
