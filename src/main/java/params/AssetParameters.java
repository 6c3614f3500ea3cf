package params;

/**
 * How an asset of type T is read. basePath is the folder its relative resources are resolved in;
 * the loaders fill it with the loaded file's folder when it is empty.
 */
public abstract class AssetParameters<T> {
    public String basePath;
}
