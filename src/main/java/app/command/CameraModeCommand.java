/*
 * Sets the camera animator's mode, but only while the current view state is FREE_VIEW; in any
 * other state the command does nothing. No name is set here, so it keeps whatever the superclass
 * leaves.
 */
package app.command;

import app.commands.Command;
import app.scene.SceneManager;
import app.scene5.SceneController;
import app.state.ViewState;
import camera.CameraAnimator;

public class CameraModeCommand extends Command {

    public CameraAnimator.Mode cameraMode;

    @Override
    public void perform(SceneController controller) {
        if (SceneManager.currentInstance().getState() == ViewState.FREE_VIEW) {
            controller.sceneContext.view.animator.mode = cameraMode;
        }
    }

    @Override
    public void rollback(SceneController controller) {

    }
}
