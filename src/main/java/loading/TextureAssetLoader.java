package loading;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

import models.ModelData;

import app.assets.RawTextAssetLoader;

import config.ParserConfig;

import of.DefaultedValue;

import parsing.ModelParser;

/**
 * Loader for {@link ModelData} assets.
 */
public class TextureAssetLoader extends RawTextAssetLoader<ModelData, DefaultedValue<ModelData>> {

    /**
     * Each loader builds its own ModelParser and ParserConfig (JSON text), so parser
     * configuration is never shared between loader instances.
     */
    public TextureAssetLoader(final FileHandleResolver resolver, final boolean async) {
        super(
                resolver,
                ModelData.class,
                new ModelParser(new ParserConfig()),
                new DefaultedValue<>(""),
                async
        );
    }

}
