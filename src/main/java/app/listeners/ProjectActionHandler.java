/*
 * Consumer bound to one project and its controller that handles the result of a project action.
 * Kind 0 receives a Throwable and shows an error tagged with that project on the activity. Any
 * other kind receives the deleted project's id, notifies every project listener, and closes that
 * project in the scene if one is loaded.
 */
package app.listeners;

import app.configurator.AppContext;
import errors.ErrorBuilder;
import app.listeners.panel.ProjectSelectionListener;
import app.scene8.ScenePresenter;

import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.core.model.objects.runtime.Project;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class ProjectActionHandler implements Consumer {
    public final int kind;
    public final ProjectController owner;
    public final Project project;

    /**
     * The project is captured here, while the id to close comes from the emitted value, and
     * nothing checks that the two refer to the same project.
     */
    public ProjectActionHandler(ProjectController projectController, Project project, int i) {
        this.kind = i;
        this.owner = projectController;
        this.project = project;
    }

    @Override // functions.Consumer
    public final void accept(Object obj) {
        int i = this.kind;
        if (i != 0) {
            ProjectController projectController = this.owner;
            Project project = this.project;
            Long deletedProject = (Long) obj;
            Intrinsics.checkNotNullParameter(projectController, "this$0");
            Intrinsics.checkNotNullParameter(project, "$project");
            for (ProjectSelectionListener projectSelectionListener : projectController.getListeners3().getProjectListeners()) {
                projectSelectionListener.onProjectDeleted(project);
            }
            AppContext.AppComponent appComponent = AppContext.component;
            // Closing is skipped when the scene holds no data, but listeners are notified first in
            // either case.
            if (appComponent.getSceneState().hasData()) {
                ScenePresenter data = appComponent.getSceneState().data();
                Intrinsics.checkNotNullExpressionValue(deletedProject, "deletedProject");
                data.closeProjectById(deletedProject);
                return;
            }
            return;
        }
        ProjectController projectController2 = this.owner;
        Project project2 = this.project;
        Throwable throwable = (Throwable) obj;
        Intrinsics.checkNotNullParameter(projectController2, "this$0");
        Intrinsics.checkNotNullParameter(project2, "$project");
        BaseActivity baseActivity = projectController2.baseActivity;
        Intrinsics.checkNotNull(baseActivity);
        ErrorBuilder.Factory factory = ErrorBuilder.FACTORY;
        Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
        ErrorBuilder errorBuilder = factory.fromThrowable(throwable);
        // withProject attaches the captured project to the error; only the resulting message is
        // passed to showError.
        errorBuilder.withProject(project2);
        baseActivity.showError(errorBuilder.error);
    }
}
