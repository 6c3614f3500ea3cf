/*
 * Hands camera settings to the crop scene's camera controller by installing a new SettingsListener
 * built from settings; rollback does nothing.
 */
package app.command;

import camera.CameraState;
import app.commands.Command;
import camera.CameraController;
import app.scene5.SceneController;

public class ControllerCommand extends Command {
  public CameraState settings;

  /* Public. */

  @Override
  public void perform(final SceneController controller) {
    final CameraController.SettingsListener listener = new CameraController.SettingsListener(
        this.settings);
    final CameraController cropScene = controller.cropScene;
    // Without a crop scene the listener is built but dropped, and the command has no effect.
    if (cropScene != null) {
      cropScene.settingsListener = listener;
    }
  }

  @Override
  public void rollback(final SceneController controller) {}
}
