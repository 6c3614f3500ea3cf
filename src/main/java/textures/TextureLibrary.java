package textures;

import java.util.HashMap;
import java.util.Map;

import assets.TextureHandle;

/** The interface images buttons show, each made once per file name. */
public final class TextureLibrary {

    private TextureLibrary() {
    }

    private static final Map<String, TextureHandle> handles = new HashMap<>();

    /** The image a button shows when one of its own can't be had. */
    public static final TextureHandle defaultStyle = get("default.png");

    public static synchronized TextureHandle get(String path) {
        return handles.computeIfAbsent(path, TextureHandle::new);
    }
}
