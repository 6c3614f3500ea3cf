package scene;

/** What the scene tells its listeners when its points of interest are shown or hidden. */
public class Result {

    public final boolean hidden;

    public Result(boolean hidden) {
        this.hidden = hidden;
    }
}
