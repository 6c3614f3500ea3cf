package fontloaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

import fonts.Font;

/** Loads a font of the 2D layer by its file name, at the size and colour its parameters ask. */
public class FontAssetLoader extends SynchronousAssetLoader<Font, FontAssetLoader.Parameters> {

    /** The size and colours of the font; without them, 22 pixels in white. */
    public static class Parameters extends AssetLoaderParameters<Font> {
        public Font.FontParameters font;
    }

    public static final int DEFAULT_SIZE = 22;

    public final boolean async;

    public FontAssetLoader(FileHandleResolver resolver, boolean async) {
        super(resolver);
        this.async = async;
    }

    @Override
    public Font load(AssetManager assetManager, String fileName, FileHandle file, Parameters parameters) {
        Font.FontParameters font = parameters != null && parameters.font != null
                ? parameters.font
                : Font.FontParameters.create(fileName, DEFAULT_SIZE, Color.WHITE);
        return new Font(font);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, Parameters parameters) {
        return null;
    }
}
