package ye;

/** An image of the scene's interface, by file name. */
public class Asset {

    public final String path;

    public Asset(String path) {
        this.path = path;
    }
}
