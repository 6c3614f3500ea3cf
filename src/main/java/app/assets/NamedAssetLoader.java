/*
 * Loads a TextureAsset with a TextureProcessor and reports no dependencies. When the request
 * carries no texture parameters, it makes default ones and sets their internal flag from the file
 * type. Any missing format is then filled in from the file extension.
 */
package app.assets;

import builders.TextureReader;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import loading.LoadRequest;
import params.AssetParameters;
import params.TextureParameters;
import processing.TextureProcessor;
import textures.TextureAsset;

public class NamedAssetLoader extends SynchronousAssetLoader {
    public final boolean async;
    public final TextureProcessor loader;

    @Override
    public Array getDependencies(String str, FileHandle fileHandle, AssetLoaderParameters assetLoaderParameters) {
        return null;
    }

    public NamedAssetLoader(FileHandleResolver fileHandleResolver, boolean z) {
        super(fileHandleResolver);
        this.async = z;
        this.loader = new TextureProcessor(new TextureReader());
    }

    @Override
    public Object load(AssetManager assetManager, String str, FileHandle fileHandle, AssetLoaderParameters assetLoaderParameters) {
        TextureParameters textureParameters;
        // The parameter object must be a non-null LoaderParameters; only its config may be null.
        AssetParameters params = ((LoaderParameters) assetLoaderParameters).config;
        // Defaults are created fresh for each load, so no state carries over between textures.
        if (params == null) {
            TextureParameters textureParameters2 = new TextureParameters();
            textureParameters2.internal = fileHandle.type() == Files.FileType.Internal;
            textureParameters = textureParameters2;
        } else {
            textureParameters = (TextureParameters) params;
        }
        // For wall.png the last dot (char 46) gives the format png; a name with no dot yields the
        // whole name, because lastIndexOf returns -1. Caller-supplied parameters are changed in
        // place.
        if (textureParameters.format == null) {
            // format defaults to the file extension
            textureParameters.format = str.substring(str.lastIndexOf(46) + 1);
        }
        // The asset name is both the request name and its input.
        return (TextureAsset) this.loader.process(new LoadRequest<>(str, textureParameters, str, TextureAsset.class, this.async), null);
    }
}
