package meshloaders;

import app.assets.RawTextAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import config.ParserConfig;
import loading.StreamParameters;
import models.ModelData;
import parsing.ModelParser;

/** Loader of model files in JSON form (.g3dj); materials and animations files have their own loaders. */
public class GenericAssetLoader extends RawTextAssetLoader<ModelData, StreamParameters> {
    public GenericAssetLoader(FileHandleResolver resolver, boolean async) {
        super(resolver, ModelData.class, new ModelParser(new ParserConfig()), new StreamParameters(""), async);
    }
}
