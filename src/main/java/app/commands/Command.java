/*
 * Base class for scene commands. Each instance appends itself to the shared CommandQueue when it
 * is constructed. execute calls perform on the command and then on each child, and afterwards runs
 * the completion task once. On failure it hands the exception to the error callback once and rolls
 * back.
 */
package app.commands;

import app.scene5.SceneController;
import com.badlogic.gdx.utils.Array;
import java.util.Iterator;
import placement.errors.AccessoryNoSpaceException;
import placement.errors.AccessoryPlacementException;
import placement.errors.FurnitureNoSpaceException;
import placement.errors.LinkNotFoundException;
import placement.errors.UnreferencedObjectException;

public abstract class Command {
    /**
     * Children only have perform called on them, so their own children, callbacks and rollback are
     * not run by this command.
     */
    public final Array<Command> children = new Array<>();
    public int delay;
    public String name = "";
    public Commands.Task onComplete;
    public Commands.ErrorCallback onError = null;

    public abstract void perform(SceneController sceneController) throws AccessoryPlacementException, LinkNotFoundException, AccessoryNoSpaceException, FurnitureNoSpaceException, UnreferencedObjectException;

    public abstract void rollback(SceneController sceneController);

    /**
     * The name abstract replaces the empty initializer; subclasses may set their own name
     * afterwards.
     */
    public Command() {
        this.name = "abstract";
        // every command registers itself in the shared queue
        CommandQueue.SingletonHolder.getInstance().queue.add(this);
    }

    public void execute(SceneController sceneController) throws AccessoryPlacementException, LinkNotFoundException, AccessoryNoSpaceException, FurnitureNoSpaceException, UnreferencedObjectException {
        try {
            perform(sceneController);
            Iterator<Command> it = this.children.iterator();
            while (it.hasNext()) {
                it.next().perform(sceneController);
            }
            Commands.Task task = this.onComplete;
            if (task != null) {
                task.run();
                // The task is cleared so a later execute of the same command does not run it
                // again.
                this.onComplete = null;
            }
        } catch (Exception e) {
            // Without an error callback the exception propagates and no rollback happens.
            if (this.onError == null) {
                throw e;
            }
            this.onError.onError(e);
            // Only this command's rollback runs, after the callback has been told; the callback is
            // then cleared so it fires at most once.
            rollback(sceneController);
            this.onError = null;
        }
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("Command : ");
        s.append(this.name);
        return s.toString();
    }
}
