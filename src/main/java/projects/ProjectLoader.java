package projects;

import com.talrerel.quadenix.core.model.objects.runtime.Project;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/**
 * Emitter source that posts a project task to the command runner.
 */
public final class ProjectLoader implements ObservableOnSubscribe {

    public final ProjectRepository owner;
    public final Project project;
    public final int kind;

    /**
     * Kind 0 posts an OpenProjectTask and any other kind posts a ReloadProjectTask. Both tasks are
     * handed the emitter.
     */
    public ProjectLoader(final ProjectRepository owner, final Project project, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.project = project;
    }

    /**
     * Posts the task; errors go to the emitter, or to the global handler if it is disposed.
     */
    @Override
    public final void subscribe(final ObservableEmitter emitter) {
        switch(kind){
            case 0: {
                final ProjectRepository repository = this.owner;
                final Project project = this.project;
                try {
                    // Only failures in looking up the command runner or posting are caught here.
                    repository.services.commands.get().post(new OpenProjectTask(repository, project, emitter));
                } catch (Exception throwable) {
                    // tryOnError returns false once
                    // the emitter is disposed, and the error then goes to the global handler
                    // instead of being dropped.
                    if (!emitter.tryOnError(throwable)) {
                        RxJavaPlugins.onError(throwable);
                    }
                }
                return;
            }
            default: {
                final ProjectRepository repository = this.owner;
                final Project project = this.project;
                try {
                    repository.services.commands.get().post(new ReloadProjectTask(repository, project, emitter));
                } catch (Exception throwable) {
                    if (!emitter.tryOnError(throwable)) {
                        RxJavaPlugins.onError(throwable);
                    }
                }
                return;
            }

        }
    }
}
