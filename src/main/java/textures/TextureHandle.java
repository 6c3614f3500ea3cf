package textures;

import render.RenderContext;

/** A named texture slot of the scene. */
public class TextureHandle extends RenderContext {

    /** How the texture is read; null for the defaults. */
    public Object parameters;

    public TextureHandle(String name, boolean managed) {
        super(name, managed);
    }

    public static TextureHandle create(String name, boolean managed) {
        return new TextureHandle(name, managed);
    }

    /** A slot for the texture file at the path, read with the parameters (null for the defaults). */
    public static TextureHandle create(String path, Object parameters, boolean managed) {
        TextureHandle handle = new TextureHandle(path, managed);
        handle.parameters = parameters;
        return handle;
    }
}
