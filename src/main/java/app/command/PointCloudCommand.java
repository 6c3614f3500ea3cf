/*
 * Either switches the active scene or sets the point cloud shading, by mode. Mode 1, named
 * CmdSwitchMode, takes index as the slot in SceneManager.sceneCache and payload as the RenderSink;
 * mode 0 and any other are named CmdConfigurePointCloud. In perform, mode 0 copies payload's
 * RgbaColor into the default shader settings and uses index as the point size, while every other
 * mode switches scene. rollback does nothing.
 */
package app.command;

import app.api2.RenderSink;
import com.badlogic.gdx.utils.Array;
import color.RgbaColor;
import app.commands.Command;
import feature.RenderFeature;
import render.PointCloudRenderer;
import render.PointCloudRenderer.ShaderSettings;
import app.scene.SceneManager;
import app.scene5.SceneController;
import observe.Function;

public class PointCloudCommand extends Command {
  public final int mode;

  public Object payload;

  public int index;

  /* Constructors. */

  public PointCloudCommand(int subClass) {
    super();
    this.mode = subClass;
    String _name = null;
    switch (this.mode) {
      case 1:
        _name = "CmdSwitchMode";
        break;
      default:
        _name = "CmdConfigurePointCloud";
        break;
    }
    this.name = _name;
  }

  /* Object representation. */

  @Override
  public String toString() {
    switch (this.mode) {
      case 1: {
        // For mode 1 the scene index is appended, so index 2 gives the base text plus " [2 ]".
        return super.toString() + " [" + this.index + " ]";
      }
      default: {
        return super.toString();
      }
    }
  }

  /* Public. */

  @Override
  public void perform(final SceneController controller) {
    switch (this.mode) {
      default: {
        final int sceneMode = this.index;
        final RenderSink renderSink = (RenderSink) this.payload;
        final Array<Function<SceneController, RenderFeature>> _sceneCache =
            SceneManager.sceneCache;
        // The old scene is disposed before the factory for the new one runs.
        if (SceneManager.Holder.getInstance().current != null) {
          SceneManager.Holder.getInstance().current.dispose();
        }
        // index must be a valid slot of sceneCache; the factory gets the controller and its result
        // becomes the current scene with the given sink.
        final RenderFeature _scene = _sceneCache.get(sceneMode).apply(controller);
        SceneManager.Holder.getInstance().switchTo(_scene, renderSink);
        break;
      }
      case 0: {
        final RgbaColor color = (RgbaColor) this.payload;
        final float red = color.red;
        final float green = color.green;
        final float blue = color.blue;
        final float alpha = color.alpha;
        // The components are written into the shared shaderProgram colour of DEFAULT_SETTINGS, so
        // every user of those defaults sees the new colour; the payload object itself is not kept.
        final ShaderSettings settings = PointCloudRenderer.DEFAULT_SETTINGS;
        final RgbaColor shaderColor = settings.shaderProgram;
        shaderColor.red = red;
        shaderColor.green = green;
        shaderColor.blue = blue;
        shaderColor.alpha = alpha;
        // index doubles as the point size in this mode, so 3 gives points of size 3.
        settings.pointSize = this.index;
        break;
      }
    }
  }

  @Override
  public void rollback(SceneController controller) {}
}
