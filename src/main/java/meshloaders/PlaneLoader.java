package meshloaders;

import app.assets.RawTextAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import config.ParserConfig;
import loading.StreamParameters;
import models.ModelData;
import parsing.ModelParser;

/** Loader of plane models (flat meshes such as floors) in JSON form. */
public class PlaneLoader extends RawTextAssetLoader<ModelData, StreamParameters> {
    public PlaneLoader(FileHandleResolver resolver, boolean async) {
        super(resolver, ModelData.class, new ModelParser(new ParserConfig()), new StreamParameters(""), async);
    }
}
