/*
 * Wraps a libGDX Cubemap, built from six face files, in a TextureDescriptor with linear filtering
 * and clamp-to-edge wrapping. Outside WebGL it also applies the highest anisotropy the GL reports.
 * That maximum is read once into a static buffer and shared by every instance. Filter and wrap
 * values are converted with GlTexture's static helpers, and scale and shift are stored for callers
 * to read.
 */
package app.texture;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.utils.TextureDescriptor;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.FloatBuffer;

import gfx.TextureHandle;
import render.RenderContext;

public class CubemapTexture implements TextureHandle.Cube {

  /**
   * Only shift has a field default, but the constructor overwrites both values.
   */
  public float scale, shift = 1;

  public CubemapTexture(
    RenderContext context,
    final FileHandle negX,
    final FileHandle posX,
    final FileHandle negY,
    final FileHandle posY,
    final FileHandle negZ,
    final FileHandle posZ,
    final float scale,
    final float shift
  ) {
    super();
    this.shift = shift;
    this.scale = scale;
    // The parameters arrive negative face first, while Cubemap takes the positive face first; this
    // reordering is what puts each handle on its proper face. The final true asks for mipmaps.
    descriptor =
      new TextureDescriptor<Cubemap>(
        new Cubemap(posX, negX, posY, negY, posZ, negZ, true)
      );
    setFilter(TextureHandle.Filter.LINEAR, TextureHandle.Filter.LINEAR);
    setWrap(TextureHandle.Wrap.CLAMP_TO_EDGE, TextureHandle.Wrap.CLAMP_TO_EDGE);
    // glTexParameterf acts on the currently bound cube map, so the bind must come before the
    // anisotropy call.
    descriptor.texture.bind();
    if (Gdx.app.getType() != Application.ApplicationType.WebGL) {
      // The first cubemap created fills the static buffer and later ones reuse it. This cache is
      // separate from GlTexture's, so each class queries the driver once. Only element 0 is ever
      // read.
      if (anisotropyBuffer == null) {
        anisotropyBuffer = BufferUtils.newFloatBuffer(16 * 4);
        if (Gdx.app.getType() != Application.ApplicationType.WebGL) {
          Gdx.gl20.glGetFloatv(
            GL20.GL_MAX_TEXTURE_MAX_ANISOTROPY_EXT,
            anisotropyBuffer
          );
        }
      }
      Gdx.gl20.glTexParameterf(
          GL20.GL_TEXTURE_CUBE_MAP,
          GL20.GL_TEXTURE_MAX_ANISOTROPY_EXT,
          anisotropyBuffer.get(0)
        );
    }
  }

  @Override
  public void setFilter(TextureHandle.Filter min, TextureHandle.Filter mag) {
    descriptor.minFilter = GlTexture.toGdxFilter(min);
    descriptor.magFilter = GlTexture.toGdxFilter(mag);
    descriptor.texture.setFilter(descriptor.minFilter, descriptor.magFilter);
  }

  @Override
  public void setWrap(TextureHandle.Wrap u, TextureHandle.Wrap v) {
    // The converted modes are written to both the texture and the descriptor, so code that binds
    // through the descriptor sees the same wrap.
    descriptor.texture.setWrap(
      GlTexture.toGdxWrap(u),
      GlTexture.toGdxWrap(v)
    );
    descriptor.uWrap = GlTexture.toGdxWrap(u);
    descriptor.vWrap = GlTexture.toGdxWrap(v);
    descriptor.texture.setWrap(descriptor.uWrap, descriptor.vWrap);
  }

  @Override
  public int getWidth() {
    return descriptor.texture.getWidth();
  }

  @Override
  public int getHeight() {
    return descriptor.texture.getHeight();
  }

  @Override
  public void dispose() {
    // Frees the GL cubemap, but the descriptor still refers to it, so it must not be bound after
    // this call.
    descriptor.texture.dispose();
  }

  public final TextureDescriptor<Cubemap> descriptor;

  public static FloatBuffer anisotropyBuffer;
}
