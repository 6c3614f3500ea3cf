/*
 * A Flowable source that runs one of two editing jobs, chosen by mode. Mode 0 applies a shade
 * search to a configuration through ShadeService. Any other mode writes a project's removed, added
 * and modified items through a ProjectChangesTransaction run by the database writer. The owner and
 * four generic slots are cast differently in each branch. In both branches the emitter is passed
 * on, and this method itself never calls onNext or onComplete.
 */
package accessories;

import com.talrerel.quadenix.core.model.enums.FillMode;
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.runtime.Project;
import com.talrerel.quadenix.core.model.objects.runtime.search.shades.ShadeSearch;
import projects.ProjectChangesTransaction;
import projects.ProjectService;

import java.math.BigDecimal;
import java.util.Collection;

public final class SubscribeAction implements io.reactivex.rxjava3.core.FlowableOnSubscribe {
    /**
     * Only zero versus non-zero matters.
     */
    public final int mode;
    public final Object owner;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * For mode 0 the slots are: owner a ShadeService, then a Configuration, a ShadeSearchOutput, a
     * PartInstance and a BigDecimal. For any other mode they are: owner a ProjectService, then the
     * removed collection, the Project, the added collection and the modified collection.
     */
    public SubscribeAction(Object owner, Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.mode = i;
        this.owner = owner;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    @Override
    public final void subscribe(io.reactivex.rxjava3.core.FlowableEmitter observableEmitter) {
        int i = this.mode;
        if (i != 0) {
            ProjectService projectService = (ProjectService) this.owner;
            Collection collection = (Collection) this.first;
            Project project = (Project) this.second;
            Collection collection2 = (Collection) this.third;
            Collection collection3 = (Collection) this.fourth;
            ProjectService.Operation operation = ProjectService.DEFAULT;
            // These checks run before the try, so a null here throws out of subscribe instead of
            // going to tryOnError.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(projectService, "this$0");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(collection, "$removed");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(project, "$project");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(collection2, "$added");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(collection3, "$modified");
            try {
                // The emitter goes into the transaction along with the service, the project and
                // the three collections. On success, any signal the subscriber receives comes from
                // that transaction, not from this method.
                projectService.dataSource.database.getWriter().execute(new ProjectChangesTransaction(collection, observableEmitter, projectService, project, collection2, collection3));
                return;
            } catch (Exception e) {
                // If tryOnError(e) returns false for the failure, the exception is handed to RxJavaPlugins.onError
                // instead.
                if (!observableEmitter.tryOnError(e)) {
                    io.reactivex.rxjava3.plugins.RxJavaPlugins.onError(e);
                }
            }
        } else {
            ShadeService shadeService = (ShadeService) this.owner;
            Configuration configuration = (Configuration) this.first;
            ShadeSearch.ShadeSearchOutput shadeSearchOutput = (ShadeSearch.ShadeSearchOutput) this.second;
            PartInstance partInstance = (PartInstance) this.third;
            // bigDecimal is the only argument here not passed through Intrinsics.checkNotNullParameter.
            BigDecimal bigDecimal = (BigDecimal) this.fourth;
            // This branch has no try/catch, so an exception from applyShadeSearch propagates out
            // of subscribe.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(shadeService, "this$0");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(configuration, "$target");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(shadeSearchOutput, "$shadeSearch");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(partInstance, "$instance");
            // Every call through this class uses FillMode.NOTHING.
            shadeService.applyShadeSearch(configuration, shadeSearchOutput, partInstance, bigDecimal, FillMode.NOTHING, observableEmitter);
        }
    }
}
