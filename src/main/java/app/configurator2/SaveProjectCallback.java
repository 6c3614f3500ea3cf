/*
 * Bundles several controller callbacks in one class. As a CompletionAction, call receives a
 * Project and either applies it as the saved project or opens it. As a Commands.Task, run hides
 * the room configuration of the presenter's current project. Kinds 0 and 1 of call behave
 * identically; any other kind opens the project through ConfiguratorLauncher, and run ignores
 * kind.
 */
package app.configurator2;

import com.talrerel.quadenix.core.model.objects.runtime.Project;

import actions.CompletionAction;
import app.controller.BaseController;
import app.configurator4.ConfiguratorLauncher;
import app.configurator4.DisposableRegistry;
import app.listeners.ThrowableConsumer;
import app.scene8.ScenePresenter;
import app.commands.Commands;
import kotlin.jvm.internal.Intrinsics;

public final class SaveProjectCallback implements CompletionAction, Commands.Task {
    public final int kind;

    /**
     * Used by every branch; the open-project branch needs it only as a BaseController, for its
     * disposables registry.
     */
    public final ConfiguratorController controller;

    @Override
    public void call(Object object) {
        switch (kind) {
            case 0: {
                ConfiguratorController configuratorController = controller;
                Project savedProject = (Project) object;
                Intrinsics.checkNotNullParameter(configuratorController, "this$0");
                Intrinsics.checkNotNullParameter(savedProject, "savedProject");
                configuratorController.data().applySavedProject(savedProject, false);
                return;
            }

            case 1: {
                ConfiguratorController configuratorController = controller;
                Project savedProject = (Project) object;
                Intrinsics.checkNotNullParameter(configuratorController, "this$0");
                Intrinsics.checkNotNullParameter(savedProject, "savedProject");
                configuratorController.data().applySavedProject(savedProject, false);
                return;
            }

            default: {
                BaseController base = controller;
                Project project = (Project) object;
                Intrinsics.checkNotNullParameter(base, "$this_apply");
                // Passes the controller's disposables registry and the toast error handler to
                // openProject together with the project.
                DisposableRegistry disposableRegistry = base.getDisposables();
                ThrowableConsumer throwableConsumer = ThrowableConsumer.TOAST_HANDLER;
                Intrinsics.checkNotNullExpressionValue(project, "project");
                ConfiguratorLauncher.openProject(disposableRegistry, throwableConsumer, project, null, true);
                return;
            }

        }
    }

    @Override
    public void run() {
        ConfiguratorController configuratorController = controller;
        Intrinsics.checkNotNullParameter(configuratorController, "$this_controllerOp");
        // Reaches the project through the presenter's current project state; kind plays no part
        // here.
        configuratorController.getPresenter().getProjectState().project.hideRoomConfiguration();
    }

    public SaveProjectCallback(ConfiguratorController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }
}
