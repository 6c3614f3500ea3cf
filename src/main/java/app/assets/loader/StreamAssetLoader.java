package app.assets.loader;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

import app.assets.BaseDataAssetLoader;

import models.ModelData;

import java.io.InputStream;

import config.ParserConfig;

import params.AssetParameters;
import loading.StreamParameters;

import parsing.ModelParser;

/**
 * Custom asset loader for a {@link ModelData} class.
 * <p>
 * Objects are read from the stream of the parameters when one is set, otherwise from the {@link FileHandle}.
 */
public class StreamAssetLoader
extends BaseDataAssetLoader.ArrayAssetLoader<ModelData,InputStream,StreamParameters> {

    /**
     * Each loader builds its own ModelParser with a default ParserConfig; resolveFileDependencies
     * is passed to the base loader unchanged.
     */
    public StreamAssetLoader(
        final FileHandleResolver resolver,
        final boolean resolveFileDependencies
    ) {
        super(
            resolver,
            ModelData.class,
            new ModelParser(new ParserConfig()),
            new StreamParameters(""), // Default model parameters.
            resolveFileDependencies
        );
    }

    @Override
    public Object readInput(
        final FileHandle file,
        final AssetParameters parameters
    ) {
        // The cast assumes parameters is always a StreamParameters. A set stream takes priority,
        // and the file is read only when stream is null.
        final InputStream stream = ((StreamParameters) parameters).stream;
        return stream != null ? stream : file.read();
    }
}
