/*
 * Draws the shared camera frame through the inherited background quad using the BACKGROUNDNV12
 * shader option. Each applyOrientation call first stores duplicates of the frame's first three
 * planes into the option's YuvFrame. It then runs the BackgroundPass sequence whenever a view
 * exists.
 */
package app.background;

import app.api2.SceneSource;
import app.api2.YuvFrame;
import camera.FrameSource;
import render.ViewSetup;
import render3d.Renderer3D;
import render3d.Representation3D;
import shader.BackgroundPass;

public class BackgroundNV12 extends AbstractBackground {

  /**
   * An instance field, not a static one, because each background owns the YuvFrame attached in its
   * constructor.
   */
  public final BackgroundPass.BackgroundOption shaderKey =
          new BackgroundPass.BackgroundOption(BackgroundPass.BackgroundShaderType.BACKGROUNDNV12_SHADER);

  public BackgroundNV12(final SceneSource provider) {
    super(provider);
    final YuvFrame yuv3f = new YuvFrame();
    shaderKey.data = yuv3f;
  }

  @Override
  public void applyOrientation(final BackgroundPass pass) {
    super.applyOrientation(pass);
    final FrameSource.Frame frame = FrameSource.Frame.Holder.INSTANCE;
    ((YuvFrame) shaderKey.data).plane0 = frame.buffers.plane0.duplicate();
    ((YuvFrame) shaderKey.data).plane1 = frame.buffers.plane1.duplicate();
    ((YuvFrame) shaderKey.data).plane2 = frame.buffers.plane2.duplicate();
    if (null != view) {
      pass.beginFrame(ViewSetup.gl);
      pass.startPass();
      pass.applyOption(
              ((Representation3D) view.getComponent(Renderer3D.componentId)).representation, shaderKey);
      pass.endFrame();
      pass.flush();
    }
  }
}
