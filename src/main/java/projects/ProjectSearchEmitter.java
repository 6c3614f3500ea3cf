/*
 * Defers a project search until subscription. Each subscriber's emitter is handed to the
 * repository's searchProjects, together with the refresh flag and the search captured at
 * construction.
 */
package projects;

import com.talrerel.quadenix.core.model.objects.runtime.search.generic.projects.ProjectSearch;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Creates and subscribes to a search operation.
 */
public final class ProjectSearchEmitter implements ObservableOnSubscribe {

    public final ProjectRepository owner;
    public final boolean refresh;
    public final ProjectSearch search;

    public ProjectSearchEmitter(final ProjectRepository owner, final boolean z, ProjectSearch abstractSearch) {
        this.owner = owner;
        this.refresh = z;
        this.search = abstractSearch;
    }

    @Override
    public final void subscribe(final ObservableEmitter emitter) {
        final ProjectRepository repository = this.owner;
        final boolean z = this.refresh;
        final ProjectSearch search = this.search;
        // Nothing runs before subscribe, and every subscription makes a new call with the same
        // search object.
        repository.searchProjects(emitter, z, search);
    }
}
