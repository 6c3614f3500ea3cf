package textures;

import com.badlogic.gdx.graphics.GLTexture;

import core.DataAsset;
import loading.LoadRequest;

/** A texture loaded for the scene. */
public class TextureAsset extends DataAsset {
    public final GLTexture texture;

    public TextureAsset(LoadRequest<?> request, GLTexture texture) {
        super(request);
        this.texture = texture;
    }

    @Override
    public void dispose() {
        texture.dispose();
    }

    /** A cube map, its six faces in one texture. */
    public static class Cubemap extends TextureAsset {
        public Cubemap(LoadRequest<?> request, com.badlogic.gdx.graphics.Cubemap cubemap) {
            super(request, cubemap);
        }
    }
}
