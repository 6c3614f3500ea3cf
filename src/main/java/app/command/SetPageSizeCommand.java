/*
 * Applies a page size in one of two ways chosen by type. Type 0 copies a Vector2 into the crop
 * layer's page size, and any other type casts pageSize to a Result and passes it to the scene's
 * apply. Because pageSize is untyped, it must hold the matching class or the cast throws
 * ClassCastException.
 */
package app.command;

import app.commands.Command;
import app.scene5.SceneController;
import scene.Result;
import scene.Scene;
import com.badlogic.gdx.math.Vector2;
import ecs.ServiceLocator;

public class SetPageSizeCommand extends Command {

    public final int type;

    public Object pageSize;

    public SetPageSizeCommand(int type) {
        super();

        this.type = type;

        switch (type){
            // Type 1 is named with the class's fully qualified name; type 0 and every other type
            // share the white page size name.
            case 1:
                name = SetPageSizeCommand.class.getName();
                break;
            case 0:
            default:
                name = "CmdSetWhitePageSize";
        }
    }

    @Override
    public void perform(SceneController controller) {
        switch (type){
            case 0:
                Vector2 vector2 = (Vector2) pageSize;
                // The components are copied into the existing page size vector, so every holder of
                // that vector sees the new size.
                Vector2 size = controller.cropLayer.pageSize;
                size.x = vector2.x;
                size.y = vector2.y;
                break;
            default:
                Scene scene = (Scene) ServiceLocator.access(Scene.serviceKey);
                scene.apply((Result) pageSize);
        }
    }

    @Override
    public void rollback(SceneController controller) {

    }
}
