/*
 * An RxJava Action that, when run, posts a project storage task to the repository's command
 * runner. Kind 0 posts a StoreProjectCopyTask and any other kind posts a StoreProjectTask, both
 * built from the same repository and project.
 */
package projects;

import com.talrerel.quadenix.core.model.objects.runtime.Project;

import io.reactivex.rxjava3.functions.Action;

/**
 * Copy task.
 */
public final class ProjectCopyTask implements Action {

    public final ProjectRepository owner;
    public final Project project;
    public final int kind;
    public ProjectCopyTask(final ProjectRepository owner, Project project, int kind) {
        super();
        this.owner = owner;
        this.kind = kind;
        this.project = project;
    }

    @Override
    public final void run() {
        switch (kind){
            case 0: {
                final ProjectRepository repository = this.owner;
                final Project project = this.project;
                // services.commands.get() is called on each run, so the task goes to whatever
                // runner it returns at that moment.
                repository.services.commands.get().post(new StoreProjectCopyTask(repository, project));
                break;
            }
            default: {
                final ProjectRepository repository = this.owner;
                final Project project = this.project;
                repository.services.commands.get().post(new StoreProjectTask(repository, project));
                break;
            }
        }
    }
}
