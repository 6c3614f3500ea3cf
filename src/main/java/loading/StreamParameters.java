package loading;

import java.io.ByteArrayInputStream;
import models.ModelData;
import params.AssetParameters;

/** Model parameters; a set stream is read in place of the file (in memory, so it can be rewound). */
public class StreamParameters extends AssetParameters<ModelData> {
    public ByteArrayInputStream stream;

    public StreamParameters(String basePath) {
        this.basePath = basePath;
    }
}
