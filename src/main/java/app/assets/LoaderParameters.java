/*
 * Wraps an AssetParameters so it can travel through the AssetManager as libGDX loader parameters;
 * loaders read it back from config.
 */
package app.assets;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import params.AssetParameters;

public class LoaderParameters<DataType, P extends AssetParameters<DataType>> extends AssetLoaderParameters<DataType> {
    public final P config;

    public LoaderParameters(P p) {
        this.config = p;
    }
}
