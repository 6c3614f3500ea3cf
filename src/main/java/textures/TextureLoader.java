package textures;

import texturing.TextureHandle;

/** Names the overlay textures; the resource component reads the file when it is drawn. */
public final class TextureLoader {

    private TextureLoader() {
    }

    public static TextureHandle load(String path) {
        return new TextureHandle(path);
    }
}
