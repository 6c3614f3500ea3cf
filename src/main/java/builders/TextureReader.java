package builders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.TextureData;

import java.io.File;

/** Reads a texture file into texture data, decoded by its format. */
public class TextureReader {

    /** The file at path: among the internal files when internal is set, else on the device's storage. */
    public FileHandle resolve(String path, boolean internal) {
        if (internal) {
            return Gdx.files.internal(path);
        }
        return new File(path).isAbsolute() ? Gdx.files.absolute(path) : Gdx.files.local(path);
    }

    public TextureData read(FileHandle file, boolean genMipMaps) {
        return TextureData.Factory.loadFromFile(file, genMipMaps);
    }
}
