package loading;

import java.io.InputStream;
import models.ModelData;
import params.AssetParameters;

/** Model parameters; a set stream is read in place of the file. */
public class StreamParameters extends AssetParameters<ModelData> {
    public InputStream stream;

    public StreamParameters(String basePath) {
        this.basePath = basePath;
    }
}
