/*
 * Adapts a libGDX Pixmap to ImageSource.Image, either by allocating a new pixmap of a given size
 * and format or by wrapping one the caller already has. Pixels, size and disposal are all
 * forwarded to that pixmap. getFormat maps each listed libGDX format to the PixelFormat of the
 * same name, and every other format, including RGBA8888, falls to RGBA8888.
 */
package app.texture;

import com.badlogic.gdx.graphics.Pixmap;

import java.nio.ByteBuffer;

import gfx.ImageSource;
import gfx.ImageSource.Image.PixelFormat;

public class PixmapData implements ImageSource.Image {

  public PixmapData(final int width, final int height, Pixmap.Format format) {
    this.pixmap = new Pixmap(width, height, format);
  }

  /**
   * The pixmap is wrapped rather than copied, so dispose frees the caller's pixmap.
   */
  public PixmapData(Pixmap source) {
    this.pixmap = source;
  }

  @Override
  public ByteBuffer getPixels() {
    // Returns the pixmap's own buffer, so writes through it change the image.
    return pixmap.getPixels();
  }

  @Override
  public int getWidth() {
    return pixmap.getWidth();
  }

  @Override
  public int getHeight() {
    return pixmap.getHeight();
  }

  @Override
  public PixelFormat getFormat() {
    switch (pixmap.getFormat()) {
      case Alpha:
        return PixelFormat.Alpha;
      case Intensity:
        return PixelFormat.Intensity;
      case LuminanceAlpha:
        return PixelFormat.LuminanceAlpha;
      case RGB565:
        return PixelFormat.RGB565;
      case RGB888:
        return PixelFormat.RGB888;
      case RGBA4444:
        return PixelFormat.RGBA4444;
      default:
        return PixelFormat.RGBA8888;
    }
  }

  @Override
  public void dispose() {
    pixmap.dispose();
  }

  public final Pixmap pixmap;
}
