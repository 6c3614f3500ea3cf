package app.loader;

import models.ModelData;
import params.AssetParameters;

/** Model parameters carrying the bytes of a binary model file. */
public class BytesParameters extends AssetParameters<ModelData> {
    public final byte[] bytes;

    public BytesParameters(byte[] bytes) {
        this.bytes = bytes;
    }
}
