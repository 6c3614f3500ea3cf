package gfx;

import com.badlogic.gdx.utils.Disposable;

import java.nio.ByteBuffer;

/** Where textures get their pixels. */
public interface ImageSource {

    /** An image in memory. */
    interface Image extends Disposable {

        /** How the pixels are laid out. */
        enum PixelFormat {
            Alpha,
            Intensity,
            LuminanceAlpha,
            RGB565,
            RGB888,
            RGBA4444,
            RGBA8888
        }

        ByteBuffer getPixels();

        int getWidth();

        int getHeight();

        PixelFormat getFormat();
    }
}
