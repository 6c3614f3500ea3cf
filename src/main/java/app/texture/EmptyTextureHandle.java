package app.texture;

/** A handle naming no file: its asset is the empty one of its class. */
public class EmptyTextureHandle extends TextureHandle {
    public final Class<?> assetClass;

    public EmptyTextureHandle(String name, Class<?> assetClass, boolean managed) {
        super(name, managed);
        this.assetClass = assetClass;
    }
}
