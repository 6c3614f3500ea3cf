package assets;

/** A file asset by its path; the component loading it says what class it loads as. */
public class AssetRef {

    public final String path;

    public AssetRef(String path) {
        this.path = path;
    }
}
