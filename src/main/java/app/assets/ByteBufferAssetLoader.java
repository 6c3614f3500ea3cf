/*
 * Reads the whole file into a little-endian ByteBuffer and hands it to the processor; parsing,
 * caching and texture dependencies come from ArrayAssetLoader.
 */
package app.assets;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import core.DataAsset;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import params.AssetParameters;
import processing.DataProcessor;

public class ByteBufferAssetLoader<DataType extends DataAsset, P extends AssetParameters<DataType>> extends BaseDataAssetLoader.ArrayAssetLoader<DataType, ByteBuffer, P> {
    public ByteBufferAssetLoader(FileHandleResolver fileHandleResolver, Class cls, DataProcessor dataProcessor, AssetParameters params, boolean z) {
        super(fileHandleResolver, cls, dataProcessor, params, z);
    }

    @Override
    public ByteBuffer readInput(FileHandle fileHandle, AssetParameters params) {
        // The byte order applies to every multi-byte read from the buffer; the parameters are not
        // consulted.
        return ByteBuffer.wrap(fileHandle.readBytes()).order(ByteOrder.LITTLE_ENDIAN);
    }
}
