package app.texture;

/** A handle on a file asset of the scene (model, material, anchor file), by path. */
public class TextureHandle extends textures.TextureHandle {
    public TextureHandle(String name, boolean managed) {
        super(name, managed);
    }

    /** The handle of the file at path. */
    public static TextureHandle resolve(String path, boolean managed) {
        return new TextureHandle(path, managed);
    }
}
