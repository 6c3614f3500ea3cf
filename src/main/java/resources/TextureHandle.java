package resources;

/** An asset read from a file path. */
public class TextureHandle extends Asset {

    public final String path;

    /** How the texture is read; null for the defaults. */
    public Object parameters;

    public TextureHandle(String path, Class<?> assetClass, boolean primary) {
        super(path, assetClass, primary);
        this.path = path;
    }

    /** A texture region read from the file at the path with the parameters (null for the defaults). */
    public static TextureHandle create(String path, Object parameters, boolean primary) {
        TextureHandle handle = new TextureHandle(path, com.badlogic.gdx.graphics.g2d.TextureRegion.class, primary);
        handle.parameters = parameters;
        return handle;
    }
}
