package nd;

/** What the scene tells its listeners when cropping is switched on or off. */
public class Result {

    public final boolean cropEnabled;

    public Result(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }
}
