/*
 * Runs one of two deferred tasks, chosen by kind, with an owner, an extra object and a boolean
 * flag captured at construction. Kind 0 hands a downloaded project list to ProjectController. The
 * list becomes the search results when the flag is set and the project list otherwise. The
 * controller then refreshes and sets the selection mode on every project listener. Any other kind
 * queues a ResetDefaultsTask on the user-info table's source, passing the flag and a map of server
 * differences.
 */
package app.listeners;

import app.database.tables.ResetDefaultsTask;
import app.database.tables.UserInfoTable;
import app.listeners.panel.ProjectSelectionListener;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.rxjava3.functions.Action;

import java.util.ArrayList;
import java.util.Map;

public final class TaskRunnable implements Action {
    public final int kind;
    public final Object owner;
    public final Object extra;
    /**
     * In kind 0 the flag chooses search results over the project list, and it is also passed to
     * each listener as the selection mode. In the other kind it is passed into ResetDefaultsTask.
     */
    public final boolean flag;

    public TaskRunnable(Object obj, boolean z, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.flag = z;
        this.extra = obj2;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.extra;
        boolean z = this.flag;
        Object obj2 = this.owner;
        switch (i) {
            case 0:
                ProjectController projectController = (ProjectController) obj2;
                Intrinsics.checkNotNullParameter(projectController, "this$0");
                Intrinsics.checkNotNullParameter((ArrayList) obj, "$downloadedProjects");
                // Nothing is applied when the controller is not ready, and the downloaded list is
                // dropped.
                if (projectController.ready) {
                    if (z) {
                        projectController.setSearchResults((ArrayList) obj);
                    } else {
                        projectController.setProjects((ArrayList) obj);
                    }
                    projectController.refreshList();
                    for (ProjectSelectionListener selectionMode : projectController.getListeners3().getProjectListeners()) {
                        // Listeners are in selection mode exactly when the list just set is a
                        // search result.
                        selectionMode.setSelectionMode(z);
                    }
                    return;
                }
                return;
            default:
                Map map = (Map) obj;
                UserInfoTable userInfoTable = (UserInfoTable) obj2;
                int i2 = UserInfoTable.version;
                Intrinsics.checkNotNullParameter(userInfoTable, "this$0");
                Intrinsics.checkNotNullParameter(map, "$serverDiffConfiguration");
                userInfoTable.getSource().execute(new ResetDefaultsTask(userInfoTable, z, map));
                return;
        }
    }
}
