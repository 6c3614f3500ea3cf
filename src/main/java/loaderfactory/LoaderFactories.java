package loaderfactory;

import app.assets.ByteBufferAssetLoader;
import app.assets.ConfigAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import config.ParserConfig;
import loading.StreamParameters;
import models.ModelData;
import params.ConfigParameters;
import parsing.ModelParser;

/** Makers of the scene's asset loaders, for loaders that need more than a resolver and the async flag. */
public final class LoaderFactories {
    private LoaderFactories() {
    }

    /** Makes a loader reading through the resolver; share is the loaders' async flag. */
    public interface Factory {
        SynchronousAssetLoader createLoader(FileHandleResolver fileHandleResolver, boolean share);
    }

    /** The lighting environment loader, with default parameters. */
    public static SynchronousAssetLoader newLoader(FileHandleResolver resolver, boolean share) {
        return new ConfigAssetLoader(resolver, new ConfigParameters(""), share);
    }

    /** The loader of models in binary form (.g3db). */
    public static SynchronousAssetLoader newAlternateLoader(FileHandleResolver resolver, boolean share) {
        ParserConfig config = new ParserConfig();
        config.binary = true;
        return new ByteBufferAssetLoader<ModelData, StreamParameters>(resolver, ModelData.class, new ModelParser(config), new StreamParameters(""), share);
    }
}
