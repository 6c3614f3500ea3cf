/*
 * Runs one of two deferred actions as an RxJava Action, reading its inputs from three untyped
 * argument slots whose meaning depends on kind. Kind 0 restores a project into a
 * ConfiguratorController. A pending ProjectState wins if present; otherwise it tries the project
 * with the given id, then falls back to the first row of a repository query and registers that
 * project. Any other kind finishes a capture-eraser job: it requires a capture, gathers its line
 * points into segment arrays, clears the processing flag and reports the output file. The slots
 * are cast on every run, so the constructor's argument order must match kind.
 */
package app.configurator2;

import com.talrerel.quadenix.core.model.objects.runtime.Project;
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.BaseCapture;

import app.capture.CaptureController;
import app.datalayer.DataLayerRegistry;
import app.datalayer.Cursor2;
import geometry.Lines;
import natives.NativeCallException;
import app.scene8.ProjectState;
import shapes.Point;
import projects.ProjectRepository;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.List;

public final class ProjectLoadTask implements io.reactivex.rxjava3.functions.Action {
    /**
     * 0 selects the project restore path; every other value selects the capture path.
     */
    public final int kind;

    /**
     * Kind 0: a ProjectState, which may be null; otherwise a CaptureController.Eraser.
     */
    public final Object firstArg;

    /**
     * Kind 0: the ConfiguratorController; otherwise the input file path.
     */
    public final Object secondArg;

    /**
     * Kind 0: a Long project id or null; otherwise the output file path.
     */
    public final Object thirdArg;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ProjectState pendingState = (ProjectState) firstArg;
                ConfiguratorController controller = (ConfiguratorController) secondArg;
                // Cast to Long, so any other boxed number here throws ClassCastException.
                Number lastProjectId = (Long) thirdArg;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                if (pendingState != null) {
                    // Loads only if the state differs from both the current and the pending state
                    // the presenter already holds, so passing either of those again does nothing.
                    if (!Intrinsics.areEqual(pendingState, controller.data().getProjectState()) && !Intrinsics.areEqual(pendingState, controller.data().getPendingState())) controller.loadFromProject(pendingState);
                }
                else {
                    Project lastProject;

                    // A null id skips the lookup and goes straight to the repository fallback.
                    if (lastProjectId == null) {
                        lastProject = null;
                    }
                    else {
                        long projectId = lastProjectId.longValue();
                        lastProject = DataLayerRegistry.Companion.projects().findById(projectId);
                    }

                    if (lastProject == null) {
                        DataLayerRegistry.Companion registry = DataLayerRegistry.Companion;

                        ProjectRepository projects = registry.projects();

                        // Only the first row this query yields is read.
                        Cursor2 cursor = projects.query()
                            .select(false, true, null, null);

                        // The cursor goes to CloseableKt.closeFinally on both paths. On failure it gets the
                        // throwable, which is rethrown; on success it gets null.
                        try {
                            if (cursor.moveToNext()) {
                                lastProject = registry.projects().read(cursor, true);

                                if (lastProject != null) {
                                    // The fallback project is registered with the repository in a
                                    // one-element mutable list.
                                    projects.register(kotlin.collections.CollectionsKt.mutableListOf(new Project[]{lastProject}));
                                }
                                else {
                                    lastProject = null;
                                }
                            }
                            else {
                                lastProject = null;
                            }
                        }
                        catch (Throwable e) {
                            try {
                                throw e;
                            }
                            finally {
                                kotlin.io.CloseableKt.closeFinally(cursor, e);
                            }
                        }
                        kotlin.io.CloseableKt.closeFinally(cursor, null);
                    }

                    // If both the id lookup and the query yield nothing, nothing is loaded and run
                    // returns without error.
                    if (lastProject != null) {
                        Project lastProject2 = lastProject;
                        controller.loadProject(lastProject2);
                    }
                }
                return;
            }

            default: {
                CaptureController.Eraser captureController = (CaptureController.Eraser) firstArg;
                String inputFile = (String) secondArg;
                String outputFile = (String) thirdArg;
                BaseCapture capture = captureController.getCapture();
                if (capture == null) {
                    // A missing capture aborts with NativeCallException before the processing flag
                    // is cleared or any output is reported.
                    throw new NativeCallException("Native implementation returned false", 4);
                }
                List points;
                if (capture.lines() != null) {
                    points = Lines.toPoints(capture.lines());
                }
                else {
                    points = kotlin.collections.CollectionsKt.emptyList();
                }
                // Consecutive points form segments; their coordinates are collected but not passed on.
                int segmentCount = points.size() / 2;
                int[] startXs = new int[segmentCount];
                int[] endXs = new int[segmentCount];
                int[] startYs = new int[segmentCount];
                int[] endYs = new int[segmentCount];
                // The bound size()-1 stops before an unpaired trailing point. With 5 points, index
                // takes 0 and 2, filling segments 0 and 1 and ignoring point 4. With 0 or 1 point
                // the loop does not run.
                for (int index = 0; index < points.size() - 1; index += 2) {
                    Point start = (Point) points.get(index);
                    Point end = (Point) points.get(index + 1);
                    int segment = index / 2;
                    // The int cast drops any fractional part, truncating toward zero.
                    startXs[segment] = (int) start.x;
                    startYs[segment] = (int) start.y;
                    endXs[segment] = (int) end.x;
                    endYs[segment] = (int) end.y;
                }
                // Processing is cleared before the output callback, so the controller is no longer
                // marked busy when the output is reported.
                captureController.setProcessing(false);
                captureController.onOutputReady(new File(outputFile));
                return;
            }

        }
    }

    /**
     * Arguments come in the order first, second, third, then kind; the field comments say what
     * each slot holds for each kind.
     */
    public ProjectLoadTask(Object firstArg, Object secondArg, Object thirdArg, int kind) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }
}
