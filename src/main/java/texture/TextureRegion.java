package texture;

import com.badlogic.gdx.graphics.Texture;

/** A part of a texture, drawn at its size in pixels. */
public class TextureRegion extends com.badlogic.gdx.graphics.g2d.TextureRegion {

    public TextureRegion(Texture texture) {
        super(texture);
    }

    public TextureRegion(Texture texture, int x, int y, int width, int height) {
        super(texture, x, y, width, height);
    }

    public int getWidth() {
        return getRegionWidth();
    }

    public int getHeight() {
        return getRegionHeight();
    }
}
