package texture;

import com.badlogic.gdx.graphics.Texture;

import java.util.HashMap;
import java.util.Map;

import resources.TextureHandle;

/** The textures of the scene's 2D elements, one handle per file, loaded through the render settings. */
public final class TextureRegistry {

    /** Room, in pixels, kept between a button and the edges of the screen. */
    public static final int PADDING = 48;

    private static final Map<String, TextureHandle> handles = new HashMap<>();

    private TextureRegistry() {
    }

    public static synchronized TextureHandle handleFor(String path) {
        return handles.computeIfAbsent(path, name -> new TextureHandle(name, Texture.class, false));
    }
}
