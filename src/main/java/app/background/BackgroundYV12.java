/*
 * Draws the shared camera frame through the inherited background quad using the BACKGROUNDYV12
 * shader option. Each applyOrientation call first stores duplicates of the frame's plane0 and
 * plane3 into the option's YuvFrame. It then runs the BackgroundPass sequence whenever a view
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

public class BackgroundYV12 extends AbstractBackground {

  public final BackgroundPass.BackgroundOption shaderKey =
      new BackgroundPass.BackgroundOption(BackgroundPass.BackgroundShaderType.BACKGROUNDYV12_SHADER);

  public BackgroundYV12(final SceneSource provider) {
    super(provider);
    final YuvFrame yuv3f = new YuvFrame();
    shaderKey.data = yuv3f;
  }

  @Override
  public void applyOrientation(final BackgroundPass pass) {
    super.applyOrientation(pass);
    final FrameSource.Frame frame = FrameSource.Frame.Holder.INSTANCE;
    ((YuvFrame) shaderKey.data).plane0 = frame.buffers.plane0.duplicate();
    ((YuvFrame) shaderKey.data).plane3 = frame.buffers.plane3.duplicate();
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
