/*
 * Loads animation files as ModelData, parsed by a ModelParser with a default ParserConfig.
 */
package meshloaders;

import app.assets.RawTextAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import config.ParserConfig;
import loading.StreamParameters;
import models.ModelData;
import parsing.ModelParser;

/** Loader of animation files */
public class AnimationLoader extends RawTextAssetLoader<ModelData, StreamParameters> {
    /**
     * The parser and the empty-base-path parameters are the same as the generic model loader's;
     * async is passed on unchanged.
     */
    public AnimationLoader(FileHandleResolver resolver, boolean async) {
        super(resolver, ModelData.class, new ModelParser(new ParserConfig()), new StreamParameters(""), async);
    }
}
