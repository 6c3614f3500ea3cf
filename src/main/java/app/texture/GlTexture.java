/*
 * Wraps a 2D libGDX Texture in a TextureDescriptor, built either from a PixmapData image or from
 * an existing Texture. Outside WebGL it raises the texture's anisotropy to the driver maximum.
 * Static helpers map TextureHandle filter and wrap enums onto libGDX values, and CubemapTexture
 * uses them as well. The maximum anisotropy is queried on first use and cached in a static buffer.
 */
package app.texture;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.utils.TextureDescriptor;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Disposable;

import java.nio.FloatBuffer;

import errors.Errors;
import gfx.ImageSource;
import gfx.TextureHandle;
import render.RenderContext;

public final class GlTexture implements TextureHandle, Disposable {

  public GlTexture(final RenderContext ctx, final ImageSource.Image data) {
    // Only PixmapData images are accepted. Any other kind, including null (instanceof is false for
    // null), throws Mismatch before any GL work is done.
    if (!(data instanceof PixmapData)) throw new Errors.Types.Mismatch(
      GlTexture.class,
      PixmapData.class
    );
    this.descriptor =
      new TextureDescriptor<>(new Texture(((PixmapData) data).pixmap));
    // Binding first is required because glTexParameterf changes whichever texture is bound to
    // GL_TEXTURE_2D.
    this.descriptor.texture.bind();
    if (Gdx.app.getType() != Application.ApplicationType.WebGL) {
      Gdx.gl20.glTexParameterf(
        GL20.GL_TEXTURE_2D,
        GL20.GL_TEXTURE_MAX_ANISOTROPY_EXT,
        maxAnisotropy()
      );
    }
  }

  /**
   * The given texture is wrapped as is, and dispose on this object disposes it, so this wrapper
   * takes over its lifetime.
   */
  public GlTexture(RenderContext context, Texture texture) {
    descriptor = new TextureDescriptor<>(texture);
    descriptor.texture.bind();

    if (Gdx.app.getType() != Application.ApplicationType.WebGL) {
      Gdx.gl20.glTexParameterf(
        GL20.GL_TEXTURE_2D,
        GL20.GL_TEXTURE_MAX_ANISOTROPY_EXT,
        maxAnisotropy()
      );
    }
  }

  /**
   * Converts to {@link Texture.TextureFilter}.
   *
   * @param source The source filter.
   *
   * @return The appropriate enum value, or {@link Texture.TextureFilter#Nearest} if {@code source} does not match any value.
   */
  public static Texture.TextureFilter toGdxFilter(final TextureHandle.Filter source) {
    // Each case keeps GL's name order; for example, LINEAR_MIPMAP_NEAREST maps to
    // MipMapLinearNearest. A null source throws NullPointerException from the switch instead of
    // reaching default.
    switch (source) {
      case LINEAR:
        return Texture.TextureFilter.Linear;
      case LINEAR_MIPMAP_LINEAR:
        return Texture.TextureFilter.MipMapLinearLinear;
      case LINEAR_MIPMAP_NEAREST:
        return Texture.TextureFilter.MipMapLinearNearest;
      case NEAREST:
        return Texture.TextureFilter.Nearest;
      case NEAREST_MIPMAP_LINEAR:
        return Texture.TextureFilter.MipMapNearestLinear;
      case NEAREST_MIPMAP_NEAREST:
        return Texture.TextureFilter.MipMapNearestNearest;
      default:
        return Texture.TextureFilter.Nearest;
    }
  }

  /**
   * Converts to {@link Texture.TextureWrap}.
   *
   * @param source The source wrap mode.
   *
   * @return The appropriate enum value, or {@link Texture.TextureWrap#Repeat} if {@code source} does not match any value.
   */
  public static Texture.TextureWrap toGdxWrap(final TextureHandle.Wrap source) {
    // As with filters, a null source throws in the switch, and default only catches enum constants
    // not listed here.
    switch (source) {
      case CLAMP_TO_EDGE:
        return Texture.TextureWrap.ClampToEdge;
      case MIRRORED_REPEAT:
        return Texture.TextureWrap.MirroredRepeat;
      case REPEAT:
        return Texture.TextureWrap.Repeat;
      default:
        return Texture.TextureWrap.Repeat;
    }
  }

  /**
   * Allocates the 64-float buffer on first call and fills it with glGetFloatv unless running on
   * WebGL, so that first call needs a current GL context. The result of the first call then holds
   * for the life of the process. On WebGL the query is skipped and the buffer is never filled.
   */
  public static float maxAnisotropy() {
    if (anisotropyBuffer == null) {
      anisotropyBuffer = BufferUtils.newFloatBuffer(16 * 4);
      if (Gdx.app.getType() != Application.ApplicationType.WebGL) {
        Gdx.gl20.glGetFloatv(
          GL20.GL_MAX_TEXTURE_MAX_ANISOTROPY_EXT,
          anisotropyBuffer
        );
      }
    }
    // get(0) is an absolute read, so the buffer position is left unchanged.
    return anisotropyBuffer.get(0);
  }

  @Override
  public void setFilter(final TextureHandle.Filter minFilter, final TextureHandle.Filter magFilter) {
    descriptor.minFilter = toGdxFilter(minFilter);
    descriptor.magFilter = toGdxFilter(magFilter);
    descriptor.texture.setFilter(descriptor.minFilter, descriptor.magFilter);
  }

  @Override
  public void setWrap(final TextureHandle.Wrap u, final TextureHandle.Wrap v) {
    // The texture gets the converted modes, and the descriptor records the same values for code
    // that binds through it.
    descriptor.texture.setWrap(toGdxWrap(u), toGdxWrap(v));
    descriptor.uWrap = toGdxWrap(u);
    descriptor.vWrap = toGdxWrap(v);
    descriptor.texture.setWrap(descriptor.uWrap, descriptor.vWrap);
  }

  @Override
  public final int getWidth() {
    return descriptor.texture.getWidth();
  }

  @Override
  public final int getHeight() {
    return descriptor.texture.getHeight();
  }

  @Override
  public void dispose() {
    // Frees the GL texture. For the second constructor, that is the texture the caller passed in.
    descriptor.texture.dispose();
  }

  public final TextureDescriptor<Texture> descriptor;

  /**
   * Shared by all instances and separate from CubemapTexture's buffer.
   */
  public static FloatBuffer anisotropyBuffer;
}
