/*
 * Loads Placement assets. The file text goes to a PlacementProcessor with anonymous default
 * parameters, and no dependency list is produced.
 */
package app.assets;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import params.AssetParameters;
import placement.Placement;
import processing.PlacementProcessor;

public class TextAssetLoader extends BaseDataAssetLoader {
    public TextAssetLoader(FileHandleResolver fileHandleResolver, boolean z) {
        // The anonymous AssetParameters subclass is the shared default object, whose basePath the
        // base loader overwrites on each load without its own parameters.
        super(fileHandleResolver, Placement.class, new PlacementProcessor(), new AssetParameters<Placement>() {
        }, z);
    }

    @Override
    public Object readInput(FileHandle fileHandle, AssetParameters params) {
        return fileHandle.readString();
    }

    @Override
    public Array toDescriptors(Object placement, boolean z) {
        // Returns null instead of an array, and getDependencies passes that straight to the
        // AssetManager.
        return null;
    }
}
