package accessories;

import com.talrerel.quadenix.core.model.enums.FillMode;
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.runtime.Project;
import com.talrerel.quadenix.core.model.objects.runtime.search.shades.ShadeSearch;
import datalayer.DatabaseHelper;
import projects.ProjectChangesTransaction;
import projects.ProjectService;

import java.math.BigDecimal;
import java.util.Collection;

/**
 * One class covers two actions chosen by mode. Mode 0 applies a shade search, and any other value
 * runs a project change transaction. The four Object slots change meaning with mode, so
 * constructor arguments must be in the order cast below.
 */
public final class SubscribeAction implements fj.h_2 {
    public final int mode;
    public final Object owner;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public SubscribeAction(DatabaseHelper carouselPagerAdapter, Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.mode = i;
        this.owner = carouselPagerAdapter;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    @Override
    public final void e(fj.g_2 observableEmitter) {
        int i = this.mode;
        if (i != 0) {
            ProjectService projectService = (ProjectService) this.owner;
            Collection collection = (Collection) this.first;
            Project project = (Project) this.second;
            Collection collection2 = (Collection) this.third;
            Collection collection3 = (Collection) this.fourth;
            ProjectService.Operation operation = ProjectService.DEFAULT;
            tk.i_2.e(projectService, "this$0");
            tk.i_2.e(collection, "$removed");
            tk.i_2.e(project, "$project");
            tk.i_2.e(collection2, "$added");
            tk.i_2.e(collection3, "$modified");
            try {
                // The emitter is passed into the transaction, and this branch itself emits nothing
                // on success.
                projectService.dataSource.database.getWriter().execute(new ProjectChangesTransaction(collection, observableEmitter, projectService, project, collection2, collection3));
                return;
            } catch (Exception e) {
                // If g(e) returns false for the failure, the exception is handed to ck.a_2.b
                // instead.
                if (!((pj.g_2.b_2) observableEmitter).g(e)) {
                    ck.a_2.b(e);
                }
            }
        } else {
            ShadeService shadeService = (ShadeService) this.owner;
            Configuration configuration = (Configuration) this.first;
            ShadeSearch.ShadeSearchOutput shadeSearchOutput = (ShadeSearch.ShadeSearchOutput) this.second;
            PartInstance partInstance = (PartInstance) this.third;
            // bigDecimal is the only argument here not passed through tk.i_2.e.
            BigDecimal bigDecimal = (BigDecimal) this.fourth;
            tk.i_2.e(shadeService, "this$0");
            tk.i_2.e(configuration, "$target");
            tk.i_2.e(shadeSearchOutput, "$shadeSearch");
            tk.i_2.e(partInstance, "$instance");
            // FillMode.NOTHING is fixed for this path. The emitter goes directly to
            // applyShadeSearch, and this method emits nothing itself.
            shadeService.applyShadeSearch(configuration, shadeSearchOutput, partInstance, bigDecimal, FillMode.NOTHING, observableEmitter);
        }
    }
}
