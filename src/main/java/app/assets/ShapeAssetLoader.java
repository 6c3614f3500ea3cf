/*
 * Loads a ShapeAsset from JSON. AppHelpers extracts a material id and a path string from the JSON.
 * PathParser parses that string and reports to a PathBuilder, which collects paths as lists of
 * FrameData points. Every point of every path then has its y negated, and only the first path goes
 * into the asset together with the material id. No dependencies are reported.
 */
package app.assets;

import app.util.AppHelpers;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import frames.FrameData;
import java.io.IOException;
import java.util.NoSuchElementException;
import collection.ItemList;
import loading.LoadRequest;
import params.AssetParameters;
import paths.CharSource;
import paths.PathBuilder;
import paths.PathParser;
import shapes.ShapeAsset;

public class ShapeAssetLoader extends SynchronousAssetLoader {
    public final boolean async;
    public final AppHelpers symbolNames;

    @Override
    public Array getDependencies(String str, FileHandle fileHandle, AssetLoaderParameters assetLoaderParameters) {
        return null;
    }

    public ShapeAssetLoader(FileHandleResolver fileHandleResolver, boolean z) {
        super(fileHandleResolver);
        this.async = z;
        this.symbolNames = new AppHelpers();
    }

    @Override
    public Object load(AssetManager assetManager, String str, FileHandle fileHandle, AssetLoaderParameters assetLoaderParameters) {
        // The parameters must be non-null, because their config is read below.
        LoaderParameters loaderParameters = (LoaderParameters) assetLoaderParameters;
        AppHelpers symbolNames = this.symbolNames;
        AssetParameters params = loaderParameters.config;
        String readString = fileHandle.readString();
        Class cls = ShapeAsset.class;
        boolean z = this.async;
        LoadRequest request = new LoadRequest<>(str, params, readString, cls, z);
        // The JSON root must be an object; getAsJsonObject throws otherwise.
        com.google.gson.JsonObject json = com.google.gson.JsonParser.parseString(readString).getAsJsonObject();
        String materialId = symbolNames.getMaterialId(json);
        String pathValue = symbolNames.getPathValue(json);
        PathParser pathParser = new PathParser();
        PathBuilder pathBuilder = new PathBuilder();
        // The handler must be set before parse runs, so that the parsed commands build paths in
        // pathBuilder.
        pathParser.handler = pathBuilder;
        try {
            // keeps the IOException handler valid when the parser does not declare it
            if (false) {
                throw (IOException) null;
            }
            // The parser reads the path string extracted from the JSON.
            pathParser.source = new CharSource.StringSource(pathValue);
            pathParser.parse();
        } catch (IOException e) {
            pathParser.fail(e.getMessage());
            throw null;
        }
        ItemList paths = pathBuilder.paths;
        int i = 0;
        // Outer loop over paths; the inner loop below walks the points of one path.
        while (i < paths.size) {
            if (i >= paths.size) {
                throw new NoSuchElementException("[InnerArrayIterator] : Out of bound next operation.");
            }
            ItemList itemList = (ItemList) paths.items[i];
            i++;
            int j = 0;
            while (j < itemList.size) {
                if (j >= itemList.size) {
                    throw new NoSuchElementException("[InnerArrayIterator] : Out of bound next operation.");
                }
                // mirror every point vertically
                FrameData frameData = (FrameData) itemList.items[j];
                // For example, a point at y 4 becomes y -4, and a point at y -2 becomes 2.
                frameData.y = -frameData.y;
                j++;
            }
        }
        // Only the first path is kept for the asset; any further paths are flipped too but not
        // used.
        ItemList<FrameData> firstPath = pathBuilder.paths.get(0);
        return new ShapeAsset(request, materialId, firstPath);
    }
}
