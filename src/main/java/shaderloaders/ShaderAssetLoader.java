/*
 * Loads shader files as raw text and wraps each text in a ShaderAsset.
 */
package shaderloaders;

import app.assets.RawTextAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import loading.LoadRequest;
import params.AssetParameters;
import processing.DataProcessor;

/** Loader of shader source files; they have no dependencies. */
public class ShaderAssetLoader extends RawTextAssetLoader<ShaderAsset, AssetParameters<ShaderAsset>> {
    public ShaderAssetLoader(FileHandleResolver resolver, boolean async) {
        // The processor's parse returns the request unchanged, and the build step casts the
        // request's input to the source string.
        super(resolver, ShaderAsset.class, new DataProcessor<String, LoadRequest<?>, ShaderAsset, AssetParameters<ShaderAsset>>(
                (request, lookup) -> new ShaderAsset(request, (String) request.input)) {
            @Override
            public LoadRequest<?> parse(LoadRequest<?> request) {
                return request;
            }
        }, new AssetParameters<ShaderAsset>() {
        }, async);
    }

    /**
     * An empty array: a shader file names no other assets that must be loaded first.
     */
    @Override
    public com.badlogic.gdx.utils.Array toDescriptors(Object data, boolean internal) {
        return new com.badlogic.gdx.utils.Array();
    }
}
