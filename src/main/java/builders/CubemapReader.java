package builders;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

/** Finds the face files of a cube map through the asset manager's resolver. */
public class CubemapReader {
    public final FileHandleResolver resolver;

    public CubemapReader(FileHandleResolver resolver) {
        this.resolver = resolver;
    }

    /** The face file, its path taken relative to basePath when one is given. */
    public FileHandle resolve(String basePath, String path) {
        if (basePath == null || basePath.isEmpty()) {
            return resolver.resolve(path);
        }
        return resolver.resolve(basePath.endsWith("/") ? basePath + path : basePath + "/" + path);
    }
}
