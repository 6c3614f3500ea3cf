/*
 * Loads a SceneAsset with no dependencies. It reads the file text, parses it as a JSON object and
 * builds the asset from a load request plus an id and content that SceneJsonParser extracts from
 * the JSON.
 */
package app.assets;

import app.util2.SceneJsonParser;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import loading.LoadRequest;
import scene.SceneAsset;

public class SceneAssetLoader extends SynchronousAssetLoader {
    public final boolean useCache;
    public final SceneJsonParser parser;

    @Override
    public Array getDependencies(String str, FileHandle fileHandle, AssetLoaderParameters assetLoaderParameters) {
        return null;
    }

    public SceneAssetLoader(FileHandleResolver fileHandleResolver, boolean z) {
        super(fileHandleResolver);
        this.useCache = z;
        this.parser = new SceneJsonParser();
    }

    @Override
    public Object load(AssetManager assetManager, String str, FileHandle fileHandle, AssetLoaderParameters assetLoaderParameters) {
        // The parameters must be non-null, because their config is read directly.
        LoaderParameters loaderParameters = (LoaderParameters) assetLoaderParameters;
        String readString;
        // The raw text is stored as the request's input and is also parsed below.
        LoadRequest request = new LoadRequest<>(str, loaderParameters.config, readString = fileHandle.readString(), SceneAsset.class, this.useCache);
        SceneJsonParser parser = this.parser;
        // The JSON root must be an object; getAsJsonObject throws otherwise.
        com.google.gson.JsonObject json = com.google.gson.JsonParser.parseString(readString).getAsJsonObject();
        return new SceneAsset(request, parser.getIdFromJson(json), parser.getContent(json));
    }
}
