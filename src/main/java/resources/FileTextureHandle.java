package resources;

/** An asset read from a file, with the parameters its loader takes. */
public class FileTextureHandle<P> extends TextureHandle {

    public final P parameters;
    public final Object source;

    public FileTextureHandle(String path, P parameters, Object source, Class<?> assetClass, boolean primary) {
        super(path, assetClass, primary);
        this.parameters = parameters;
        this.source = source;
    }
}
