/*
 * Reads the whole file as a string for the processor; the rest of the loading, including texture
 * dependencies from model materials, is inherited from ArrayAssetLoader.
 */
package app.assets;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import core.DataAsset;
import params.AssetParameters;
import processing.DataProcessor;

public class RawTextAssetLoader<DataType extends DataAsset, P extends AssetParameters<DataType>> extends BaseDataAssetLoader.ArrayAssetLoader<DataType, String, P> {
    public RawTextAssetLoader(FileHandleResolver fileHandleResolver, Class cls, DataProcessor dataProcessor, AssetParameters params, boolean z) {
        super(fileHandleResolver, cls, dataProcessor, params, z);
    }

    @Override
    public String readInput(FileHandle fileHandle, AssetParameters params) {
        // The parameters are not consulted when reading.
        return fileHandle.readString();
    }
}
