package graphics;

import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.g3d.utils.DefaultTextureBinder;
import com.badlogic.gdx.graphics.g3d.utils.TextureBinder;
import com.badlogic.gdx.graphics.g3d.utils.TextureDescriptor;

/**
 * Binds the scene's textures to the texture units for the shared RenderContext, reusing the
 * least recently used unit; unit 0 is left free.
 */
public class SceneTextureBinder implements TextureBinder {
    private final DefaultTextureBinder binder = new DefaultTextureBinder(DefaultTextureBinder.LRU, 1);

    @Override
    public void begin() {
        binder.begin();
    }

    @Override
    public void end() {
        binder.end();
    }

    @Override
    public int bind(TextureDescriptor textureDescriptor) {
        return binder.bind(textureDescriptor);
    }

    @Override
    public int bind(GLTexture texture) {
        return binder.bind(texture);
    }

    @Override
    public int getBindCount() {
        return binder.getBindCount();
    }

    @Override
    public int getReuseCount() {
        return binder.getReuseCount();
    }

    @Override
    public void resetCounts() {
        binder.resetCounts();
    }
}
