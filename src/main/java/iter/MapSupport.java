package iter;

/** Maps items of a list. */
public final class MapSupport {

    private MapSupport() {
    }

    /** Turns each item into another. */
    public interface Mapper<Input, Output> extends app.iter.Mapper.Function<Input, Output> {
    }
}
