/*
 * Writes width and height into the frame of the shared capture scene, widened from int to float;
 * rollback does nothing.
 */
package app.command;

import app.commands.Command;
import app.scene5.SceneController;
import app.frame.FrameData;
import app.capture.Scene;

public class ScreenshotSizeCommand extends Command {
  public int width;

  public int height;

  /* Constructors. */

  public ScreenshotSizeCommand() {
    super();
    this.name = "CmdScreenshotSize";
  }

  /* Public. */

  @Override
  public void perform(final SceneController controller) {
    // int to float is exact for sizes up to 16777216, so 1920 stays 1920.0.
    final float _width, _height;
    _width = this.width;
    _height = this.height;
    final FrameData Shared = Scene.Shared.frame;
    Shared.width = _width;
    Shared.height = _height;
  }

  @Override
  public void rollback(final SceneController controller) {}
}
