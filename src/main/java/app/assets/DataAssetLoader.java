/*
 * Loads a cubemap texture with no dependencies. load hands the asset name and the cubemap
 * parameters from the request to a CubemapProcessor, whose CubemapReader uses the same file
 * resolver as the loader.
 */
package app.assets;

import builders.CubemapReader;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import loading.LoadRequest;
import params.TextureParameters;
import processing.CubemapProcessor;
import textures.TextureAsset;

public class DataAssetLoader extends SynchronousAssetLoader {
    public final CubemapProcessor decoder;
    /**
     * Passed as the last flag of every LoadRequest this loader builds.
     */
    public final boolean useCache;

    @Override
    public Array getDependencies(String str, FileHandle fileHandle, AssetLoaderParameters assetLoaderParameters) {
        return null;
    }

    public DataAssetLoader(FileHandleResolver fileHandleResolver, boolean z) {
        super(fileHandleResolver);
        this.useCache = z;
        this.decoder = new CubemapProcessor(new CubemapReader(fileHandleResolver));
    }

    @Override
    public Object load(AssetManager assetManager, String str, FileHandle fileHandle, AssetLoaderParameters assetLoaderParameters) {
        LoaderParameters loaderParameters = (LoaderParameters) assetLoaderParameters;
        // Without parameters there are no face paths to load, so no asset is produced.
        if (loaderParameters == null) {
            return null;
        }
        // The asset name serves as both the request name and its input; config must be a
        // CubemapParameters, or the cast throws.
        return (TextureAsset.Cubemap) this.decoder.process(new LoadRequest<>(str, (TextureParameters.CubemapParameters) loaderParameters.config, str, TextureAsset.Cubemap.class, this.useCache), null);
    }
}
