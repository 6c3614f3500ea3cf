/*
 * Writes the field-of-view factor into the shared RenderPipeline setting and then calls applyFov
 * on the scene context. Unlike the load animation command, this does not check sceneContext for
 * null.
 */
package app.command;

import app.commands.Command;
import app.scene5.SceneController;
import camera.RenderPipeline;

public class SetFovFactorCommand extends Command {

    public int fovFactor;

    public SetFovFactorCommand() {
        super();
        name = "CmdSetFOVFactor";
    }

    @Override
    public void perform(SceneController controller) {
        RenderPipeline.fovFactor = fovFactor;
        controller.sceneContext.applyFov();
    }

    @Override
    public void rollback(SceneController controller) {

    }
}
