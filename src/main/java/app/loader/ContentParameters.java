package app.loader;

import models.ModelData;
import params.AssetParameters;

/** Model parameters carrying the model file's content itself. */
public class ContentParameters extends AssetParameters<ModelData> {
    public final Object content;

    public ContentParameters(Object content) {
        this.content = content;
    }
}
