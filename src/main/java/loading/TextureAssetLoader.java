package loading;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

import ff.TextureData;

import app.assets.RawTextAssetLoader;

import jb.TextParserConfig;

import of.DefaultedValue;

import pf.ConfiguredTextParser;

/**
 * Loader for {@link ff.TextureData} assets.
 */
public class TextureAssetLoader extends RawTextAssetLoader<TextureData, DefaultedValue<TextureData>> {

    /**
     * Each loader builds its own ConfiguredTextParser and TextParserConfig, so parser
     * configuration is never shared between loader instances.
     */
    public TextureAssetLoader(final FileHandleResolver resolver, final boolean async) {
        super(
                resolver,
                TextureData.class,
                new ConfiguredTextParser(new TextParserConfig()),
                new DefaultedValue<>(""),
                async
        );
    }

}
