/*
 * Creates an offscreen OpenGL ES 3.0 framebuffer whose color (RGBA8) and depth (32-bit float)
 * attachments are multisampled render buffers of the given size. The constructor binds the new
 * framebuffer while attaching, checks that it is complete, and on success unbinds to the default
 * framebuffer 0. The three object ids are left in the final fields for the caller to bind and use.
 */
package app.render3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL30;

/** Frame buffer with multisampled color and depth render buffers, using 2 samples. */
public class MultisampleFramebuffer {

  public final int width;
  public final int height;

  /**
   * GL object names; on success nothing in this class deletes them.
   */
  public final int framebufferId;
  public final int colorRenderbuffer;
  public final int depthRenderbuffer;

  public MultisampleFramebuffer(int width, int height) {
    this.height = height;
    this.width = width;
    final int samples = 2;
    // Uses Gdx.gl30, which libGDX sets only when a GL ES 3.0 context is available.
    framebufferId = Gdx.gl30.glGenFramebuffer();
    Gdx.gl30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebufferId);
    // Create Render Buffer
    colorRenderbuffer = Gdx.gl30.glGenRenderbuffer();
    Gdx.gl30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, colorRenderbuffer);
    // Both buffers must share this sample count and size for the framebuffer to be complete.
    Gdx.gl30.glRenderbufferStorageMultisample(GL30.GL_RENDERBUFFER, samples, GL30.GL_RGBA8, width, height);
    Gdx.gl30.glFramebufferRenderbuffer(
        GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL30.GL_RENDERBUFFER, colorRenderbuffer);

    depthRenderbuffer = Gdx.gl30.glGenRenderbuffer();
    Gdx.gl30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, depthRenderbuffer);
    Gdx.gl30.glRenderbufferStorageMultisample(
        GL30.GL_RENDERBUFFER, samples, GL30.GL_DEPTH_COMPONENT32F, width, height);
    Gdx.gl30.glFramebufferRenderbuffer(
        GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL30.GL_RENDERBUFFER, depthRenderbuffer);

    // The status is read while the new framebuffer is still bound.
    final int result = Gdx.gl.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
    if (result != GL30.GL_FRAMEBUFFER_COMPLETE) {
      // Unbinds before deleting so that no deleted object stays bound, then maps the known
      // incomplete statuses to messages; any other code is reported with its raw value.
      Gdx.gl30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
      Gdx.gl30.glDeleteFramebuffer(framebufferId);
      Gdx.gl30.glDeleteRenderbuffer(colorRenderbuffer);
      Gdx.gl30.glDeleteRenderbuffer(depthRenderbuffer);
      if (result == GL30.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT) {
        throw new IllegalStateException(
            "frame buffer couldn't be constructed: incomplete attachment");
      }
      if (result == GL30.GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS) {
        throw new IllegalStateException(
            "frame buffer couldn't be constructed: incomplete dimensions");
      }
      if (result == GL30.GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT) {
        throw new IllegalStateException(
            "frame buffer couldn't be constructed: missing attachment");
      }
      if (result == GL30.GL_FRAMEBUFFER_UNSUPPORTED) {
        throw new IllegalStateException(
            "frame buffer couldn't be constructed: unsupported combination of formats");
      }
      throw new IllegalStateException(
          "frame buffer couldn't be constructed: unknown error " + result);
    }
    Gdx.gl30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
  }
}
