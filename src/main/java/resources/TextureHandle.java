package resources;

/** An asset read from a file path. */
public class TextureHandle extends Asset {

    public final String path;

    public TextureHandle(String path, Class<?> assetClass, boolean primary) {
        super(path, assetClass, primary);
        this.path = path;
    }
}
