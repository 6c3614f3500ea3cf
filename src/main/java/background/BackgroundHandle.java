package background;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import resource.ResourceHandle;
import shader.BackgroundPass;
import target.RenderTarget;

/**
 * Draws a background image over the whole back buffer: source is the image, resource the texture
 * made from it by create and freed by release.
 */
public class BackgroundHandle {
    public ResourceHandle source;
    public Texture resource;
    private SpriteBatch batch;

    public void create() {
        if (source instanceof RenderTarget) {
            resource = new Texture(((RenderTarget) source).image);
            batch = new SpriteBatch();
        }
    }

    public void release() {
        if (resource != null) {
            resource.dispose();
            resource = null;
        }
        if (batch != null) {
            batch.dispose();
            batch = null;
        }
    }

    /** Stretches the image over the back buffer, before the scene is drawn. */
    public void render(BackgroundPass pass) {
        if (resource == null) {
            return;
        }
        int width = Gdx.graphics.getBackBufferWidth();
        int height = Gdx.graphics.getBackBufferHeight();
        batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
        batch.begin();
        batch.draw(resource, 0, 0, width, height);
        batch.end();
    }
}
