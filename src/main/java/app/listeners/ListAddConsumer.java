/*
 * Appends each emitted item to the list given at construction. Kind 0 expects Project values, and
 * any other kind expects ProjectRecapView values.
 */
package app.listeners;

import com.talrerel.quadenix.core.model.objects.runtime.Project;
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;

public final class ListAddConsumer implements Consumer {
    public final int kind;
    /**
     * Target list. Additions land directly in this list instance held by the code that created the
     * consumer.
     */
    public final ArrayList owner;

    public ListAddConsumer(ArrayList arrayList, int i) {
        this.kind = i;
        this.owner = arrayList;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        ArrayList arrayList = this.owner;
        switch (i) {
            case 0:
                Project project = (Project) obj;
                Intrinsics.checkNotNullParameter(arrayList, "$downloadedProjects");
                // Items are appended in the order they are emitted, with no duplicate check.
                arrayList.add(project);
                return;
            default:
                ProjectRecapView projectRecapView = (ProjectRecapView) obj;
                Intrinsics.checkNotNullParameter(arrayList, "$downloadedConfigs");
                arrayList.add(projectRecapView);
                return;
        }
    }
}
