/*
 * Builds the commands used for animated loading and for loading models from files. The two
 * list-based methods check every entry before creating anything, because constructing a command
 * already adds it to the shared queue. A bad list therefore throws FileNotFoundException without
 * queuing a command.
 */
package app.commands;

import app.command.AnimateLoadCommand;
import app.command.ChildModelLoader;
import app.command.FileModelLoader;
import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;
import com.talrerel.quadenix.visualization.gdxengine.interfaces.ModelParam;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public final class CommandFactory {
    /**
     * z skips the animation and sets the delay to 0; otherwise the delay is 10. z2 is stored as
     * clearFirst.
     */
    public static Command createCommand(boolean z, boolean z2) {
        AnimateLoadCommand animateLoadCommand = new AnimateLoadCommand();
        animateLoadCommand.skipAnimation = z;
        if (z) {
            animateLoadCommand.delay = 0;
        } else {
            animateLoadCommand.delay = 10;
        }
        animateLoadCommand.clearFirst = z2;
        return animateLoadCommand;
    }

    /**
     * Models are added in list order. Only furniture models must have a file with a non-empty
     * name; other types may have a null file. Every model is validated before the loader is
     * constructed.
     */
    public static Command createModelCommand(List<Model3D<File>> list, boolean z, Commands.Task task, Commands.ErrorCallback errorCallback) throws FileNotFoundException {
        // A null list fails before any command exists.
        if (list == null) {
            throw new FileNotFoundException("Model3D files list is null");
        }
        for (Model3D<File> model3D : list) {
            File file = model3D.resource;
            if (model3D.type == Model3D.Type.furniture && (file == null || file.getName().isEmpty())) {
                throw new FileNotFoundException("Model3D file is null");
            }
        }
        // Created only after every model has passed validation; z becomes the gather flag.
        FileModelLoader fileModelLoader = new FileModelLoader();
        fileModelLoader.gatherEnabled = z;
        fileModelLoader.onComplete = task;
        fileModelLoader.onError = errorCallback;
        for (Model3D<File> model3D : list) {
            fileModelLoader.addModel(model3D);
        }
        return fileModelLoader;
    }

    /**
     * Same validate-then-build pattern as createModelCommand, but with a different rule, and the
     * loader takes no gather flag.
     */
    public static Command createModelParamCommand(List<ModelParam<File>> list, Commands.Task task, Commands.ErrorCallback errorCallback) throws FileNotFoundException {
        if (list == null) {
            throw new FileNotFoundException("ModelParam files list is null");
        }
        // Shade models are always accepted; any other model needs a file with a non-empty name.
        for (Model3D model3D : list) {
            File file = (File) model3D.resource;
            if (model3D.type != Model3D.Type.shade && (file == null || file.getName().isEmpty())) {
                throw new FileNotFoundException("ModelParam file is null");
            }
        }
        ChildModelLoader childModelLoader = new ChildModelLoader();
        childModelLoader.onComplete = task;
        childModelLoader.onError = errorCallback;
        // Models are added in list order.
        for (Model3D model3D : list) {
            childModelLoader.addModel(model3D);
        }
        return childModelLoader;
    }
}
