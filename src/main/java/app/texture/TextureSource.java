package app.texture;

import app.material.Material;
import models.ModelData;

/**
 * A handle on a file asset of type A read with parameters P; content is what the loader reads in
 * place of the file when set.
 */
public class TextureSource<A, P> extends TextureHandle {
    public final P params;
    public final Object content;
    public final Class<A> assetClass;

    public TextureSource(String path, P params, Object content, Class<A> assetClass, boolean managed) {
        super(path, managed);
        this.params = params;
        this.parameters = params;
        this.content = content;
        this.assetClass = assetClass;
    }

    /** The model file at path. */
    public static <P> TextureSource<ModelData, P> load(String path, P params, boolean managed) {
        return new TextureSource<>(path, params, null, ModelData.class, managed);
    }

    /** The material file at path. */
    public static <P> TextureSource<Material, P> findParam(String path, P params, boolean managed) {
        return new TextureSource<>(path, params, null, Material.class, managed);
    }
}
