package loading;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

import af.ModelData;

import app.assets.RawTextAssetLoader;

import jb.ParserConfig;

import of.DefaultedValue;

import pf.ConfiguredModelParser;

/**
 * Loader for {@link ModelData} assets.
 */
public class ModelAssetLoader extends RawTextAssetLoader<ModelData, DefaultedValue<ModelData>> {

    /**
     * Each loader builds its own ConfiguredModelParser and ParserConfig, so parser configuration
     * is never shared between loader instances.
     */
    public ModelAssetLoader(final FileHandleResolver resolver, final boolean async) {
        super(
                resolver,
                ModelData.class,
                new ConfiguredModelParser(new ParserConfig()),
                new DefaultedValue<>(""),
                async
        );
    }

}
